/*
 * Holds metadata for one recorded video file, filled by Gson from the JSON keys in the
 * SerializedName annotations or merged from another file through copy. Start and stop times are
 * stored as yyyyMMddHHmmss strings. getCalendar turns them into millisecond values cached in
 * startMillis and stopMillis, which compareTo uses to sort files by start. getRemoteFileInfo
 * builds a RemoteFileInfo from the same fields once and caches it; copy takes that object over
 * only from non-cloud sources.
 */
package com.videogo.pre.model.cloud;

import com.google.gson.annotations.SerializedName;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudFile implements Comparable<CloudFile>
{

    /**
     * Gson reads and writes these fields by reflection under the given JSON keys without calling
     * the setters, so startMillis and stopMillis stay unset after parsing.
     */
    @SerializedName("downloadPath")
    private String downLoadPath;
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("dev_serial")
    private String serial;
    @SerializedName("channel_no")
    private int channelNo;
    @SerializedName("file_type")
    private int fileType;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("stop_time")
    private String stopTime;
    @SerializedName("file_size")
    private int fileSize;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("cloud_type")
    private int cloudType;
    @SerializedName("key_checksum")
    private String keyChecksum;
    @SerializedName("coverPic")
    private String coverPic;
    @SerializedName("file_index")
    private int fileIndex;     //视频在设备上的文件索引index号
    @SerializedName("owner_id")
    private int ownerId;       //设备拥有者用户ID
    @SerializedName("locked")
    private int locked;
    /**
     * Stays 0 when the JSON omits crypt; Gson keeps field initialisers here because the class has
     * a no-arg constructor.
     */
    @SerializedName("crypt")
    private int crypt = 0;
    @SerializedName("videoLong")
    private String videoLong;    //视频播放时长

    /**
     * Not annotated, so Gson maps it under the name isCloud; a file parsed without that key stays
     * true.
     */
    private boolean isCloud = true;  //是否是云视频资源

    /**
     * null and -1 mean unset; copy overwrites these only when the source has them set.
     */
    private String positionFlag = null;
    private int position = -1;  //视频时间列表中的位置

    /**
     * -1 means not yet computed; getStartMillis and getStopMillis fill these from the time strings
     * on first use.
     */
    private long startMillis = -1;
    private long stopMillis = -1;

    /**
     * Built lazily by getRemoteFileInfo and kept from then on; copy replaces it with the source's
     * instance when the source is not a cloud file.
     */
    private RemoteFileInfo fileInfo = null;    //远程回放要用到

    public CloudFile()
    {
    }

    /**
     * @return the downLoadPath
     */
    public String getDownLoadPath()
    {
        return downLoadPath;
    }


    /**
     * @param downLoadPath the downLoadPath to set
     */
    public void setDownLoadPath(String downLoadPath)
    {
        this.downLoadPath = downLoadPath;
    }


    /**
     * @return the fileId
     */
    public String getFileId()
    {
        return fileId;
    }


    /**
     * @param fileId the fileId to set
     */
    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }


    /**
     * @return the serial
     */
    public String getSerial()
    {
        return serial;
    }


    /**
     * @param serial the serial to set
     */
    public void setSerial(String serial)
    {
        this.serial = serial;
    }


    /**
     * @return the channelNo
     */
    public int getChannelNo()
    {
        return channelNo;
    }


    /**
     * @param channelNo the channelNo to set
     */
    public void setChannelNo(int channelNo)
    {
        this.channelNo = channelNo;
    }


    /**
     * @return the fileType
     */
    public int getFileType()
    {
        return fileType;
    }


    /**
     * @param fileType the fileType to set
     */
    public void setFileType(int fileType)
    {
        this.fileType = fileType;
    }


    /**
     * @return the fileName
     */
    public String getFileName()
    {
        return fileName;
    }


    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }


    /**
     * @return the startTime
     */
    public String getStartTime()
    {
        return startTime;
    }


    /**
     * Parses at once to cache the millis, so the text must be a yyyyMMddHHmmss string; it is read
     * in the device's default time zone.
     */
    public void setStartTime(String startTime)
    {
        this.startTime = startTime;

        Calendar c = getCalendar(startTime);
        startMillis = c.getTimeInMillis();
    }


    /**
     * @return the stopTime
     */
    public String getStopTime()
    {
        return stopTime;
    }


    public void setStopTime(String stopTime)
    {
        this.stopTime = stopTime;

        Calendar c = getCalendar(stopTime);
        stopMillis = c.getTimeInMillis();
    }

    public void setPositionFlag(String strPos)
    {
        this.positionFlag = strPos;
    }

    public String getPositionFlag()
    {
        return this.positionFlag;
    }

    /**
     * @return the fileSize
     */
    public int getFileSize()
    {
        return fileSize;
    }


    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(int fileSize)
    {
        this.fileSize = fileSize;
    }


    /**
     * @return the createTime
     */
    public String getCreateTime()
    {
        return createTime;
    }


    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }


    /**
     * @return the cloudType
     */
    public int getCloudType()
    {
        return cloudType;
    }


    /**
     * @param cloudType the cloudType to set
     */
    public void setCloudType(int cloudType)
    {
        this.cloudType = cloudType;
    }


    /**
     * @return the keyChecksum
     */
    public String getKeyChecksum()
    {
        return keyChecksum;
    }


    /**
     * @param keyChecksum the keyChecksum to set
     */
    public void setKeyChecksum(String keyChecksum)
    {
        this.keyChecksum = keyChecksum;
    }


    /**
     * @return the coverPic
     */
    public String getCoverPic()
    {
        return coverPic;
    }


    /**
     * @param coverPic the coverPic to set
     */
    public void setCoverPic(String coverPic)
    {
        this.coverPic = coverPic;
    }

    public int getFileIndex()
    {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex)
    {
        this.fileIndex = fileIndex;
    }

    public int getOwnerId()
    {
        return ownerId;
    }

    public void setOwnerId(int ownerId)
    {
        this.ownerId = ownerId;
    }

    public int getLocked()
    {
        return locked;
    }

    public void setLocked(int locked)
    {
        this.locked = locked;
    }

    public int getCrypt()
    {
        return crypt;
    }

    public void setCrypt(int crypt)
    {
        this.crypt = crypt;
    }

    public String getVideoLong()
    {
        return videoLong;
    }

    public void setVideoLong(String videoLong)
    {
        this.videoLong = videoLong;
    }


    public void setIsCloud(boolean flag)
    {
        this.isCloud = flag;
    }

    public boolean isCloud()
    {
        return this.isCloud;
    }

    /**
     * Same effect as setIsCloud; both write isCloud.
     */
    public void setCloud(boolean flag)
    {
        this.isCloud = flag;
    }

    /**
     * Computes on the first call while startMillis is still -1, as after Gson parsing; a value
     * already set by setStartTime or setStartMillis is returned as it is.
     */
    public long getStartMillis()
    {
        if (startMillis == -1)
        {
            Calendar caldlar = getCalendar(startTime);
            startMillis = caldlar.getTimeInMillis();
        }
        return startMillis;
    }

    public void setStartMillis(long startMillis)
    {
        this.startMillis = startMillis;
    }

    /**
     * Same lazy rule as getStartMillis, applied to stopTime.
     */
    public long getStopMillis()
    {
        if (stopMillis == -1)
        {
            Calendar caldlar = getCalendar(stopTime);
            stopMillis = caldlar.getTimeInMillis();
        }
        return stopMillis;
    }

    public void setStopMillis(long stopMillis)
    {
        this.stopMillis = stopMillis;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }


    /**
     * Overwrites this file's fields with those of newFile through the setters, so the time strings
     * are parsed again along the way.
     */
    public void copy(CloudFile newFile)
    {
        this.setFileId(newFile.getFileId());
        this.setSerial(newFile.getSerial());
        this.setChannelNo(newFile.getChannelNo());
        this.setFileType(newFile.getFileType());
        this.setFileName(newFile.getFileName());
        this.setStartTime(newFile.getStartTime());
        this.setStopTime(newFile.getStopTime());
        this.setFileSize(newFile.getFileSize());
        this.setCreateTime(newFile.getCreateTime());
        this.setCloudType(newFile.getCloudType());
        this.setKeyChecksum(newFile.getKeyChecksum());
        this.setCoverPic(newFile.getCoverPic());
        this.setDownLoadPath(newFile.getDownLoadPath());
        this.setFileIndex(newFile.getFileIndex());
        this.setOwnerId(newFile.getOwnerId());
        this.setLocked(newFile.getLocked());
        this.setCrypt(newFile.getCrypt());
        this.setVideoLong(newFile.getVideoLong());
        this.setIsCloud(newFile.isCloud());
        // Replaces the millis just parsed by setStartTime with the source's value, which the
        // source computes if still unset and which may have been set directly.
        this.setStartMillis(newFile.getStartMillis());
        this.setStopMillis(newFile.getStopMillis());
        // A source position of -1, or a null flag, leaves this file's existing values in place.
        if (newFile.getPosition() != -1)
        {
            this.setPosition(newFile.getPosition());
        }
        if (newFile.getPositionFlag() != null)
        {
            this.setPositionFlag(newFile.getPositionFlag());
        }

        // Playback info is taken only from a non-cloud source, which builds it first if absent;
        // the same instance is then held by both files. A cloud source leaves this file's fileInfo
        // as it was.
        if (!newFile.isCloud())
        {
            this.fileInfo = newFile.getRemoteFileInfo();
        }
    }

    /**
     * Orders files by startMillis ascending. Equal start times give 0, and a null argument gives
     * -1.
     */
    @Override
    public int compareTo(CloudFile another)
    {
        // 运用了三目运算符，一定要带上小括号()
        return this == another ? 0 : (another == null) ? -1 : Long.compare(this.getStartMillis(), another.getStartMillis());
    }

    /**
     * 时间字符串转换成calendar
     */
    private Calendar getCalendar(String strTime)
    {
        // A new formatter is made on each call, since SimpleDateFormat keeps parse state in the
        // instance. Its default lenient parsing accepts out-of-range parts, such as a month of 13,
        // by rolling them into the next unit.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try
        {
            date = format.parse(strTime);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        // The calendar uses the default time zone and locale and is set to the parsed instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Built once from the current name, size, type, times, crypt and checksum. Later changes to
     * those fields are not reflected, because the cached instance is returned from then on.
     */
    public RemoteFileInfo getRemoteFileInfo()
    {
        if (fileInfo == null)
        {
            fileInfo = new RemoteFileInfo();
            fileInfo.fileName = fileName;
            fileInfo.fileSize = fileSize;
            fileInfo.fileType = fileType;
            Calendar calendar = getCalendar(startTime);
            fileInfo.startTime = calendar;
            calendar = getCalendar(stopTime);
            fileInfo.stopTime = calendar;
            fileInfo.crypt = crypt;
            fileInfo.keyChecksum = keyChecksum;
        }
        return fileInfo;
    }

}
