/*
 * Describes one recorded video that Gson fills from a response using the SerializedName keys, and
 * adds derived state for playback and sorting. Gson writes fields directly rather than through the
 * setters. The millis getters therefore parse the yyyyMMddHHmmss start and stop strings lazily
 * while their cache is still -1, and the setters parse them eagerly. compareTo orders videos by
 * start millis. getRemoteFileInfo builds and caches a RemoteFileInfo from the strings, and copy
 * takes over another video's fields and caches.
 */
package com.videogo.restful.bean.resp;

import com.google.gson.annotations.SerializedName;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudVideo implements Comparable<CloudVideo> {
    /**
     * Gson matches each key in the response to the field below it by this annotation, so the key,
     * not the field name, must appear in the response.
     */
    @SerializedName("downloadPath")
    String downLoadPath;
    @SerializedName("file_id")
    String fileId;
    @SerializedName("dev_serial")
    String serial;
    /**
     * channelNo is kept as a String, so getChannelNo returns the response text as it arrived
     * rather than a number.
     */
    @SerializedName("channel_no")
    String channelNo;
    @SerializedName("file_type")
    int fileType;
    @SerializedName("file_name")
    String fileName;
    @SerializedName("start_time")
    String startTime;
    @SerializedName("stop_time")
    String stopTime;
    @SerializedName("file_size")
    int fileSize;
    @SerializedName("create_time")
    String createTime;
    @SerializedName("cloud_type")
    int cloudType;
    @SerializedName("key_checksum")
    String keyChecksum;
    @SerializedName("coverPic")
    String coverPic;
    @SerializedName("file_index")
    String fileIndex;
    @SerializedName("owner_id")
    String ownerId;
    @SerializedName("locked")
    int locked;
    /**
     * Starts at 0. The class has a no-argument constructor, so Gson runs this initializer, and the
     * 0 stays when the response has no crypt key.
     */
    @SerializedName("crypt")
    int crypt = 0;
    /**
     * 视频时长
     */
    @SerializedName("videoLong")
    String videoLong;
    /**
     * 云录像、本地录像区分标志
     */
    private boolean isCloud = true;
    /**
     * Cached epoch milliseconds for the two time strings, with -1 meaning not yet derived. Fields
     * that Gson fills leave these at -1 until the getters run.
     */
    private long startMillis = -1;
    private long stopMillis = -1;
    /**
     * -1 marks no position, and copy takes the source's position only when it is not -1.
     */
    private int position = -1;

    /**
     * null marks no flag, and copy takes the source's flag only when it is non-null.
     */
    private String positionFlag = null;

    /**
     * Cache filled by getRemoteFileInfo and reset or shared by copy.
     */
    private RemoteFileInfo fileInfo = null;

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Keeps startMillis in step with any string set through here; the string must match the
     * yyyyMMddHHmmss pattern.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        startMillis = getCalendar(startTime).getTimeInMillis();
    }

    public String getStopTime() {
        return stopTime;
    }

    /**
     * Keeps stopMillis in step with the string set through here.
     */
    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
        stopMillis = getCalendar(stopTime).getTimeInMillis();
    }

    public void setPositionFlag(String newOld) {
        positionFlag = newOld;
    }

    public String getPositionFlag() {
        return positionFlag;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public void setKeyChecksum(String keyChecksum) {
        this.keyChecksum = keyChecksum;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public String getVideoLong() {
        return videoLong;
    }

    public void setVideoLong(String videoLong) {
        this.videoLong = videoLong;
    }

    /**
     * 是否是云录像
     *
     * @param isCloud
     */
    public void setIsCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    public boolean isCloud() {
        return isCloud;
    }

    /**
     * 是否是云录像
     *
     * @param isCloud
     */
    public void setCloud(boolean isCloud) {
        // Has the same effect as setIsCloud; both setters write the one flag that isCloud returns.
        this.isCloud = isCloud;
    }

    /**
     * Parses startTime only while the cache is -1, which is the state after Gson fills the object;
     * later calls reuse the cached value.
     */
    public long getStartMillis() {
        if (startMillis == -1) {
            startMillis = getCalendar(startTime).getTimeInMillis();
        }
        return startMillis;
    }

    /**
     * Overrides the cached value only; startTime and any RemoteFileInfo already built still
     * reflect the string.
     */
    public void setStartMillis(long millis) {
        startMillis = millis;
    }

    public long getStopMillis() {
        if (stopMillis == -1) {
            stopMillis = getCalendar(stopTime).getTimeInMillis();
        }
        return stopMillis;
    }

    public void setStopMillis(long millis) {
        stopMillis = millis;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The time setters re-parse the copied strings, then the millis setters overwrite those values
     * with the source's millis. Optional position data is taken only when the source has it set.
     */
    public void copy(CloudVideo other) {
        setFileId(other.getFileId());
        setSerial(other.getSerial());
        setChannelNo(other.getChannelNo());
        setFileType(other.getFileType());
        setFileName(other.getFileName());
        setStartTime(other.getStartTime());
        setStopTime(other.getStopTime());
        setFileSize(other.getFileSize());
        setCreateTime(other.getCreateTime());
        setCloudType(other.getCloudType());
        setKeyChecksum(other.getKeyChecksum());
        setCoverPic(other.getCoverPic());
        setDownLoadPath(other.getDownLoadPath());
        setFileIndex(other.getFileIndex());
        setOwnerId(other.getOwnerId());
        setLocked(other.getLocked());
        setCrypt(other.getCrypt());
        setVideoLong(other.getVideoLong());
        setIsCloud(other.isCloud());
        setStartMillis(other.getStartMillis());
        setStopMillis(other.getStopMillis());
        if (other.getPosition() != -1)
            setPosition(other.getPosition());
        if (other.getPositionFlag() != null)
            setPositionFlag(other.getPositionFlag());
        // A local source shares its RemoteFileInfo object with this video. For a cloud source, the
        // cache is cleared so getRemoteFileInfo rebuilds it from the copied strings.
        if (!other.isCloud())
            fileInfo = other.getRemoteFileInfo();
        else
            fileInfo = null;
    }

    @Override
    public int compareTo(CloudVideo another) {
        // Uses getStartMillis(), so a value that was never derived is parsed first. Videos with
        // equal start times compare equal.
        if (this == another) {
            return 0;
        } else if (another == null) {
            return -1;
        }
        return Long.compare(getStartMillis(), another.getStartMillis());
    }

    /**
     * Uses a new formatter and a new Calendar on each call, reading 14 digits as year through
     * second in the default time zone.
     */
    private Calendar getCalendar(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Builds the descriptor once from the current fields and the parsed time strings, then returns
     * that same object. Fields changed afterwards are not reflected in it.
     */
    public RemoteFileInfo getRemoteFileInfo() {
        if (fileInfo == null) {
            fileInfo = new RemoteFileInfo();
            fileInfo.fileName = fileName;
            fileInfo.fileSize = fileSize;
            fileInfo.fileType = fileType;
            fileInfo.startTime = getCalendar(startTime);
            fileInfo.stopTime = getCalendar(stopTime);
            fileInfo.crypt = crypt;
            fileInfo.keyChecksum = keyChecksum;
        }
        return fileInfo;
    }
}
