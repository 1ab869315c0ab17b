package com.videogo.restful.bean.resp;

import com.videogo.camera.CameraInfoEx;
import com.videogo.restful.annotation.Serializable;

import java.util.List;

/**
 * Response bean for a camera. The serializedName values are the wire keys and must match the
 * server's field names.
 */
public class CameraItem {
    @Serializable(serializedName = "cameraID")
    private String cameraID;
    @Serializable(serializedName = "streamBizUrl")
    private String streamBizUrl;
    @Serializable(serializedName = "ticket")
    private String ticket;
    @Serializable(serializedName = "supportExtShort")
    private String supportExtShort;
    @Serializable(serializedName = "cameraName")
    private String cameraName;
    @Serializable(serializedName = "channelNo")
    private int channelNo;
    @Serializable(serializedName = "bigThumbnailUrl")
    private String bigThumbnailUrl;
    @Serializable(serializedName = "smallThumbnailUrl")
    private String smallThumbnailUrl;
    @Serializable(serializedName = "midThumbnailUrl")
    private String midThumbnailUrl;
    @Serializable(serializedName = "defence")
    private int defence;
    @Serializable(serializedName = "deviceSerialNo")
    private String deviceSerialNo;
    @Serializable(serializedName = "type")
    private int type;
    @Serializable(serializedName = "alarmCount")
    private int alarmCount;
    @Serializable(serializedName = "videoLevel")
    private int videoLevel;
    @Serializable(serializedName = "powerStatus")
    private int powerStatus;
    @Serializable(serializedName = "capability")
    private String capability;
    @Serializable(serializedName = "status")
    private int status;
    @Serializable(serializedName = "defenceStartTime")
    private String defenceStartTime;
    @Serializable(serializedName = "defenceStopTime")
    private String defenceStopTime;
    @Serializable(serializedName = "defencePeriod")
    private String defencePeriod;
    @Serializable(serializedName = "defencePlanEnable")
    private int defencePlanEnable;
    @Serializable(serializedName = "fullModel")
    private String fullModel;
    @Serializable(serializedName = "permission")
    private int permission;
    @Serializable(serializedName = "longitude")
    private double longitude;
    @Serializable(serializedName = "latitude")
    private double latitude;
    @Serializable(serializedName = "radius")
    private int radius;
    @Serializable(serializedName = "gpsDefence")
    private int gpsDefence;
    /**
     * 是否已添加
     */
    @Serializable(serializedName = "added")
    private boolean added;
    
    /**
     * 第三方设备
     */
    @Serializable(serializedName = "thirdDevId")
    private String thirdDevId;
    
    /**
     * 共享标识
     */
    @Serializable(serializedName = "isShared")
    private int isShared;
    /**
     * 是否支持广场属性
     */
    @Serializable(serializedName = "squareStatus")
    private int squareStatus;
    
    /**
     * 邀请人名称
     */
    @Serializable(serializedName = "inviterName")
    private String inviterName;

    /**
     * 邀请人电话
     */
    @Serializable(serializedName = "inviterPhone")
    private String inviterPhone;
    
    /**
     * 设备信号 
     */
    @Serializable(serializedName = "signal")
    private int signal;
    
    /**
     * 强制码流
     */
    @Serializable(serializedName = "forceStreamType")
    private int forceStreamType;

    @Serializable(serializedName = "deviceChannel")
    private DeviceChannelInfo deviceChannel;

    @Serializable(serializedName = "videoQualityInfoList")
    private List<VideoQuality> videoQualityList;

    /**
     * Returns the current getStreamBizUrl ().
     *
     * @return
     */
    public String getStreamBizUrl() {
        return streamBizUrl;
    }

    /**
     * Sets the value of field {@link #getStreamBizUrl()}.
     *
     * @param streamBizUrl
     */
    public void setStreamBizUrl(String streamBizUrl) {
        this.streamBizUrl = streamBizUrl;
    }

    /**
     * Returns the current getTicket ().
     *
     * @return
     */
    public String getTicket() {
        return ticket;
    }

    /**
     * Sets the value of field {@link #getTicket()}.
     *
     * @param ticket
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Returns the current getCameraID ().
     *
     * @return
     */
    public String getCameraID() {
        return cameraID;
    }

    /**
     * Sets the value of field {@link #getCameraID()}.
     *
     * @param cameraID
     */
    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    /**
     * Returns the current getCameraName ().
     *
     * @return
     */
    public String getCameraName() {
        return cameraName;
    }

    /**
     * Sets the value of field {@link #getCameraName()}.
     *
     * @param cameraName
     */
    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    /**
     * Returns the current getChannelNo ().
     *
     * @return
     */
    public int getChannelNo() {
        return channelNo;
    }

    /**
     * Sets the value of field {@link #getChannelNo()}.
     *
     * @param channelNo
     */
    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }


    /**
     * Returns the current getBigThumbnailUrl ().
     *
     * @return
     */
    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    /**
     * Sets the value of field {@link #getBigThumbnailUrl()}.
     *
     * @param bigThumbnailUrl
     */
    public void setBigThumbnailUrl(String bigThumbnailUrl) {
        this.bigThumbnailUrl = bigThumbnailUrl;
    }

    /**
     * Returns the current getMidThumbnailUrl ().
     *
     * @return
     */
    public String getMidThumbnailUrl() {
        return midThumbnailUrl;
    }

    /**
     * Sets the value of field {@link #getMidThumbnailUrl()}.
     *
     * @param midThumbnailUrl
     */
    public void setMidThumbnailUrl(String midThumbnailUrl) {
        this.midThumbnailUrl = midThumbnailUrl;
    }

    /**
     * Returns the current getSmallThumbnailUrl ().
     *
     * @return
     */
    public String getSmallThumbnailUrl() {
        return smallThumbnailUrl;
    }

    /**
     * Sets the value of field {@link #getSmallThumbnailUrl()}.
     *
     * @param smallThumbnailUrl
     */
    public void setSmallThumbnailUrl(String smallThumbnailUrl) {
        this.smallThumbnailUrl = smallThumbnailUrl;
    }

    /**
     * Returns the current getDeviceSerialNo ().
     *
     * @return
     */
    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    /**
     * Sets the value of field {@link #getDeviceSerialNo()}.
     *
     * @param deviceSerialNo
     */
    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    /**
     * Returns the current getType ().
     *
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the value of field {@link #getType()}.
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the current getAlarmCount ().
     *
     * @return
     */
    public int getAlarmCount() {
        return alarmCount;
    }

    /**
     * Sets the value of field {@link #getAlarmCount()}.
     *
     * @param alarmCount
     */
    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * Returns the current getVideoLevel ().
     *
     * @return
     */
    public int getVideoLevel() {
        return videoLevel;
    }

    /**
     * Sets the value of field {@link #getVideoLevel()}.
     *
     * @param videoLevel
     */
    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    /**
     * Returns the current getDefence ().
     *
     * @return
     */
    public int getDefence() {
        return defence;
    }

    /**
     * Sets the value of field {@link #getDefence()}.
     *
     * @param defence
     */
    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the current getSupportExtShort ().
     *
     * @return
     */
    public String getSupportExtShort() {
        return supportExtShort;
    }

    /**
     * Sets the value of field {@link #getSupportExtShort()}.
     *
     * @param supportExtShort
     */
    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    /**
     * Returns the current getFullModel ().
     *
     * @return
     */
    public String getFullModel() {
        return fullModel;
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    /**
     * Returns the current getDefenceStartTime ().
     *
     * @return
     */
    public String getDefenceStartTime() {
        return defenceStartTime;
    }

    public void setDefenceStartTime(String defenceStartTime) {
        this.defenceStartTime = defenceStartTime;
    }

    /**
     * Returns the current getDefenceStopTime ().
     *
     * @return
     */
    public String getDefenceStopTime() {
        return defenceStopTime;
    }

    public void setDefenceStopTime(String defenceStopTime) {
        this.defenceStopTime = defenceStopTime;
    }

    /**
     * Returns the current getDefencePeriod ().
     *
     * @return
     */
    public String getDefencePeriod() {
        return defencePeriod;
    }

    public void setDefencePeriod(String defencePeriod) {
        this.defencePeriod = defencePeriod;
    }

    /**
     * Returns the current getDefencePlanEnable ().
     *
     * @return
     */
    public int getDefencePlanEnable() {
        return defencePlanEnable;
    }

    public void setDefencePlanEnable(int defencePlanEnable) {
        this.defencePlanEnable = defencePlanEnable;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /**
     * Returns the current getLongitude ().
     *
     * @return
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Sets the value of field {@link #getLongitude()}.
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the current getLatitude ().
     *
     * @return
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Sets the value of field {@link #getLatitude()}.
     *
     * @param latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the current getRadius ().
     *
     * @return
     */
    public int getRadius() {
        return radius;
    }

    /**
     * Sets the value of field {@link #getRadius()}.
     *
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Returns the current getGpsDefence ().
     *
     * @return
     */
    public int getGpsDefence() {
        return gpsDefence;
    }

    /**
     * Sets the value of field {@link #getGpsDefence()}.
     *
     * @param gpsDefence
     */
    public void setGpsDefence(int gpsDefence) {
        this.gpsDefence = gpsDefence;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    /**
     * Returns the current getThirdDevId ().
     *
     * @return
     */
    public String getThirdDevId() {
        return thirdDevId;
    }

    /**
     * Sets the value of field {@link #getThirdDevId()}.
     *
     * @param thirdDevId
     */
    public void setThirdDevId(String thirdDevId) {
        this.thirdDevId = thirdDevId;
    }
    
    /**
     * Returns the current getIsShared ().
     *
     * @return
     */
    public int getIsShared() {
        return isShared;
    }

    /**
     * Sets the value of field {@link #getIsShared()}.
     *
     * @param isShared
     */
    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    /**
     * Returns the current getSquareStatus ().
     *
     * @return
     */
    public int getSquareStatus() {
        return squareStatus;
    }

    /**
     * Sets the value of field {@link #getSquareStatus()}.
     *
     * @param squareStatus
     */
    public void setSquareStatus(int squareStatus) {
        this.squareStatus = squareStatus;
    }
    
    /**
     * Returns the current getInviterName ().
     *
     * @return
     */
    public String getInviterName() {
        return inviterName;
    }

    /**
     * Sets the value of field {@link #getInviterName()}.
     *
     * @param inviterName
     */
    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    /**
     * Returns the current getInviterPhone ().
     *
     * @return
     */
    public String getInviterPhone() {
        return inviterPhone;
    }

    /**
     * Sets the value of field {@link #getInviterPhone()}.
     *
     * @param inviterPhone
     */
    public void setInviterPhone(String inviterPhone) {
        this.inviterPhone = inviterPhone;
    }
    
    /**
     * Returns the current getSignal ().
     *
     * @return
     */
    public int getSignal() {
        return signal;
    }
    
    /**
     * Sets the value of field {@link #getSignal()}.
     *
     * @param signal
     */
    public void setSignal(int signal) {
        this.signal = signal;
    }    
    
    /**
     * Returns the current getForceStreamType ().
     *
     * @return
     */
    public int getForceStreamType() {
        return forceStreamType;
    }
    
    /**
     * Sets the value of field {@link #getForceStreamType()}.
     *
     * @param forceStreamType
     */
    public void setForceStreamType(int forceStreamType) {
        this.forceStreamType = forceStreamType;
    }

    /**
     * Returns the current getDeviceChannel ().
     *
     * @return
     */
    public DeviceChannelInfo getDeviceChannel() {
        return deviceChannel;
    }

    /**
     * Sets the value of field {@link #getDeviceChannel()}.
     *
     * @param deviceChannel
     */
    public void setDeviceChannel(DeviceChannelInfo deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    /**
     * Returns the current getVideoQualityList ().
     *
     * @return
     */
    public List<VideoQuality> getVideoQualityList() {
        return videoQualityList;
    }

    /**
     * Sets the value of field {@link #videoQualityList}.
     *
     * @param videoQualityList
     */
    public void setVideoQualityList(List<VideoQuality> videoQualityList) {
        this.videoQualityList = videoQualityList;
    }

    /**
     * Builds a new CameraInfoEx from this item. The list and channel objects are passed by
     * reference, so changes made through either side are seen by both.
     */
    public CameraInfoEx convToCameraInfo() {
        CameraInfoEx cameraInfo = new CameraInfoEx();
        cameraInfo.setAdded(isAdded());
        cameraInfo.setAlarmCount(getAlarmCount());
        cameraInfo.setBigThumbnailUrl(getBigThumbnailUrl());
        cameraInfo.setCameraID(getCameraID());
        String capabilityStr = getCapability();
        // A null capability is skipped, so CameraInfoEx keeps whatever capability value it starts
        // with instead of receiving null.
        if ( capabilityStr != null){
            cameraInfo.setCapability(capabilityStr);
        }
        cameraInfo.setCameraName(getCameraName());
        cameraInfo.setChannelNo(getChannelNo());
        cameraInfo.setDefence(getDefence());
        cameraInfo.setGpsDefence(getGpsDefence());
        cameraInfo.setDefencePeriod(getDefencePeriod());
        cameraInfo.setDefencePlanEnable(getDefencePlanEnable());
        cameraInfo.setRadius(getRadius());
        cameraInfo.setDefenceStartTime(getDefenceStartTime());
        cameraInfo.setDefenceStopTime(getDefenceStopTime());
        cameraInfo.setDeviceSerial(getDeviceSerialNo());
        cameraInfo.setFullModel(getFullModel());
        cameraInfo.setLatitude(getLatitude());
        cameraInfo.setLongitude(getLongitude());
        cameraInfo.setMidThumbnailUrl(getMidThumbnailUrl());
        cameraInfo.setPermission(getPermission());
        cameraInfo.setSmallThumbnailUrl(getSmallThumbnailUrl());
        cameraInfo.setStatus(getStatus());
        cameraInfo.setType(getType());
        cameraInfo.setVideoLevel(getVideoLevel());
        // These fields are assigned directly on CameraInfoEx rather than through setters, so any
        // setter logic in CameraInfoEx does not run for them.
        cameraInfo.thirdDevId = getThirdDevId();
        cameraInfo.isShared = getIsShared();
        cameraInfo.squareStatus = getSquareStatus();
        cameraInfo.inviterName = getInviterName();
        // the device list names a shared camera's owner by it
        cameraInfo.shareOwnerName = getInviterName();
        cameraInfo.inviterPhone = getInviterPhone();
        cameraInfo.signal = getSignal();
        cameraInfo.forceStreamType = getForceStreamType();
        // This is the same DeviceChannelInfo instance, not a copy.
        cameraInfo.setDeviceChannel(deviceChannel);
        cameraInfo.videoQualityList = videoQualityList;
        cameraInfo.ticket = ticket;
        cameraInfo.streamBizUrl = streamBizUrl;
        // powerStatus is copied even though its accessors are declared after this method. New
        // fields must be added here too, or the conversion drops them.
        cameraInfo.powerStatus = powerStatus;
        return cameraInfo;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }
}
