/*
 * Describes one recorded video file, filled from a server response through the field annotations
 * or copied from another instance, and adds derived state for playback and ordering. The start and
 * stop strings are in yyyyMMddHHmmss form and are parsed into millisecond values. Their setters
 * parse them eagerly, and the millis getters parse them lazily while the cached value is still -1.
 * compareTo sorts files by that start value. getRemoteFileInfo builds a RemoteFileInfo from the
 * same strings once and then returns the cached object, and copy takes over another file's fields,
 * caches and optional position data.
 */
package com.videogo.restful.bean.resp;

import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.restful.annotation.Serializable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudFile implements Comparable<CloudFile> {
    /**
     * Each annotation names the response key that fills the field below it. The response must use
     * that key, such as file_id for fileId or downloadPath for downLoadPath, not the Java field
     * name.
     */
    @Serializable(serializedName = "downloadPath")
    private String downLoadPath;
    @Serializable(serializedName = "file_id")
    private String fileId;
    @Serializable(serializedName = "dev_serial")
    private String serial;
    @Serializable(serializedName = "channel_no")
    private int channelNo;
    @Serializable(serializedName = "file_type")
    private int fileType;
    @Serializable(serializedName = "file_name")
    private String fileName;
    @Serializable(serializedName = "start_time")
    private String startTime;
    @Serializable(serializedName = "stop_time")
    private String stopTime;
    @Serializable(serializedName = "file_size")
    private int fileSize;
    @Serializable(serializedName = "create_time")
    private String createTime;
    @Serializable(serializedName = "cloud_type")
    private int cloudType;
    @Serializable(serializedName = "key_checksum")
    private String keyChecksum;
    @Serializable(serializedName = "coverPic")
    private String coverPic;
    @Serializable(serializedName = "file_index")
    private String fileIndex;
    @Serializable(serializedName = "owner_id")
    private String ownerId;
    @Serializable(serializedName = "locked")
    private int locked;
    @Serializable(serializedName = "crypt")
    private int crypt;
    /**
     * 视频时长
     */
    @Serializable(serializedName = "videoLong")
    private String videoLong;
    /**
     * 云录像、本地录像区分标志
     */
    private boolean isCloud = true;
    /**
     * Cached epoch milliseconds for startTime and stopTime. The value -1 means not yet derived, so
     * the getters parse the string on first use.
     */
    private long startMillis = -1;
    private long stopMillis = -1;
    /**
     * -1 means no position has been assigned; copy treats -1 in the source as unset and keeps this
     * object's own value.
     */
    private int position = -1;

    /**
     * null means unset; copy overwrites this field only from a source whose flag is non-null.
     */
    private String positionFlag = null;

    /**
     * Built lazily by getRemoteFileInfo and reused afterwards; copy either shares the source's
     * object or resets this field to null.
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

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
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
     * Parses right away, so startMillis follows any string set through here. The string must be in
     * the 14-digit yyyyMMddHHmmss form that getCalendar parses.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        startMillis = getCalendar(startTime).getTimeInMillis();
    }

    public String getStopTime() {
        return stopTime;
    }

    /**
     * Parses right away, like setStartTime, so stopMillis matches the new string.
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
     * Returns the cached value, parsing startTime only while the cache is -1. This covers a
     * startTime filled without going through setStartTime. After setStartMillis, the value
     * returned here can differ from the startTime string, and compareTo sorts by this value.
     */
    public long getStartMillis() {
        if (startMillis == -1) {
            startMillis = getCalendar(startTime).getTimeInMillis();
        }
        return startMillis;
    }

    /**
     * Replaces the cached value without touching startTime or an already built RemoteFileInfo,
     * both of which keep following the string.
     */
    public void setStartMillis(long millis) {
        startMillis = millis;
    }

    /**
     * Same lazy rule as getStartMillis, applied to stopTime.
     */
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
     * Copies every response field through the setters, so startTime and stopTime are parsed again.
     * The millis setters then replace those parsed values with the source's millis, which may have
     * been set apart from its strings. Position and flag are copied only when the source has them
     * set; otherwise this object keeps its own.
     */
    public void copy(CloudFile other) {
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
        // The source's cached RemoteFileInfo is shared only for local (non-cloud) files. Cloud
        // files drop the cache of the file they held and build one lazily.
        if (!other.isCloud())
            fileInfo = other.getRemoteFileInfo();
        else
            fileInfo = null;
    }

    @Override
    public int compareTo(CloudFile another) {
        // Compares through the getters, so an unset value is first derived from the start time.
        // Equal start times give 0. For example, 1000 against 2000 gives -1, and 2000 against
        // 1000 gives 1.
        if (this == another) {
            return 0;
        } else if (another == null) {
            return -1;
        }
        return Long.compare(getStartMillis(), another.getStartMillis());
    }

    /**
     * Creates a new SimpleDateFormat and a new Calendar on every call, so no formatter state is
     * shared between calls and callers may change the returned Calendar freely. The pattern reads
     * 14 digits as year, month, day, hour, minute and second in the default time zone.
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
     * On the first call, builds the playback descriptor from the name, size, type, crypt and
     * keyChecksum fields, plus Calendars parsed from the two time strings; later calls return that
     * same object. Setter calls made afterwards do not update it, and its times come from the
     * strings even when the millis fields were set separately.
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
