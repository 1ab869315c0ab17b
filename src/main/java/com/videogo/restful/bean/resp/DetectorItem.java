/*
 * Holds one detector channel as decoded through the @Serializable field mapping, where each
 * serializedName gives the incoming key. Besides plain getters and setters, its one job is
 * convToPeripheralInfo, which copies the values into a new PeripheralInfo, several of them under
 * different names. A field added here reaches a PeripheralInfo only if convToPeripheralInfo also
 * copies it.
 */
package com.videogo.restful.bean.resp;

import com.videogo.device.PeripheralInfo;
import com.videogo.restful.annotation.Serializable;

public class DetectorItem {

    /**
     * id, channelNo and channelState keep their names in PeripheralInfo.
     */
    @Serializable(serializedName = "id")
    private int id;

    /**
     * Becomes PeripheralInfo.peripheralSerial, while deviceSerial below goes to
     * PeripheralInfo.deviceSerial, so the two serials stay separate values.
     */
    @Serializable(serializedName = "channelSerial")
    private String channelSerial;

    @Serializable(serializedName = "channelNo")
    private int channelNo;

    @Serializable(serializedName = "deviceSerial")
    private String deviceSerial;

    @Serializable(serializedName = "channelState")
    private int channelState;

    @Serializable(serializedName = "channelType")
    private String channelType;

    /**
     * Copied to PeripheralInfo.defaultName, while location becomes PeripheralInfo.name, so the
     * result carries both a defaultName and a name.
     */
    @Serializable(serializedName = "channelTypeStr")
    private String channelTypeStr;

    @Serializable(serializedName = "location")
    private String location;

    @Serializable(serializedName = "picPath")
    private String picPath;

    /**
     * zfStatus, uvStatus and olStatus are renamed in the conversion to alarmStatus,
     * lowBatteryStatus and offlineStatus; iwcStatus keeps its name.
     */
    @Serializable(serializedName = "zfStatus")
    private int zfStatus;

    @Serializable(serializedName = "uvStatus")
    private int uvStatus;

    @Serializable(serializedName = "iwcStatus")
    private int iwcStatus;

    @Serializable(serializedName = "olStatus")
    private int olStatus;

    /**
     * Copied under the same name to PeripheralInfo.extInt.
     */
    @Serializable(serializedName = "extInt")
    private int extInt;

    @Serializable(serializedName = "extStr")
    private String extStr;

    /**
     * Both times are kept as received strings and copied without parsing.
     */
    @Serializable(serializedName = "createTime")
    private String createTime;

    @Serializable(serializedName = "updateTime")
    private String updateTime;

    /**
     * A string here, unlike the three boolean mode flags after it; copied as is to
     * PeripheralInfo.alarmEnableStatus.
     */
    @Serializable(serializedName = "alarmEnableStatus")
    private String alarmEnableStatus;

    /**
     * 在家布防
     */
    @Serializable(serializedName = "atHomeEnable")
    private boolean atHomeEnable;

    /**
     * 在外布防
     */
    @Serializable(serializedName = "outDoorEnable")
    private boolean outDoorEnable;

    /**
     * 睡眠布防
     */
    @Serializable(serializedName = "sleepEnable")
    private boolean sleepEnable;

    /**
     * Copied unchanged to PeripheralInfo.devicePreUrl.
     */
    @Serializable(serializedName = "devicePreUrl")
    private String devicePreUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelSerial() {
        return channelSerial;
    }

    public void setChannelSerial(String channelSerial) {
        this.channelSerial = channelSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelState() {
        return channelState;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelTypeStr() {
        return channelTypeStr;
    }

    public void setChannelTypeStr(String channelTypeStr) {
        this.channelTypeStr = channelTypeStr;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getZfStatus() {
        return zfStatus;
    }

    public void setZfStatus(int zfStatus) {
        this.zfStatus = zfStatus;
    }

    public int getUvStatus() {
        return uvStatus;
    }

    public void setUvStatus(int uvStatus) {
        this.uvStatus = uvStatus;
    }

    public int getIwcStatus() {
        return iwcStatus;
    }

    public void setIwcStatus(int iwcStatus) {
        this.iwcStatus = iwcStatus;
    }

    public int getOlStatus() {
        return olStatus;
    }

    public void setOlStatus(int olStatus) {
        this.olStatus = olStatus;
    }

    public int getExtInt() {
        return extInt;
    }

    public void setExtInt(int extInt) {
        this.extInt = extInt;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlarmEnableStatus() {
        return alarmEnableStatus;
    }

    public void setAlarmEnableStatus(String alarmEnableStatus) {
        this.alarmEnableStatus = alarmEnableStatus;
    }

    public boolean isAtHomeEnable() {
        return atHomeEnable;
    }

    public void setAtHomeEnable(boolean atHomeEnable) {
        this.atHomeEnable = atHomeEnable;
    }

    public boolean isOutDoorEnable() {
        return outDoorEnable;
    }

    public void setOutDoorEnable(boolean outDoorEnable) {
        this.outDoorEnable = outDoorEnable;
    }

    public boolean isSleepEnable() {
        return sleepEnable;
    }

    public void setSleepEnable(boolean sleepEnable) {
        this.sleepEnable = sleepEnable;
    }

    public String getDevicePreUrl() {
        return devicePreUrl;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    /**
     * Returns a new PeripheralInfo on every call, filled field by field through the getters. Ints
     * and booleans are copied by value and strings are immutable, so changing the result never
     * alters this item, and two calls yield two separate objects.
     */
    public PeripheralInfo convToPeripheralInfo() {
        PeripheralInfo peripheralInfo = new PeripheralInfo();
        peripheralInfo.channelNo = getChannelNo();
        peripheralInfo.peripheralSerial = getChannelSerial();
        peripheralInfo.channelState = getChannelState();
        peripheralInfo.channelType = getChannelType();
        peripheralInfo.defaultName = getChannelTypeStr();
        peripheralInfo.createTime = getCreateTime();
        peripheralInfo.deviceSerial = getDeviceSerial();
        peripheralInfo.extInt = getExtInt();
        peripheralInfo.id = getId();
        peripheralInfo.iwcStatus = getIwcStatus();
        peripheralInfo.name = getLocation();
        peripheralInfo.offlineStatus = getOlStatus();
        peripheralInfo.picPath = getPicPath();
        peripheralInfo.updateTime = getUpdateTime();
        peripheralInfo.lowBatteryStatus = getUvStatus();
        peripheralInfo.alarmStatus = getZfStatus();
        peripheralInfo.alarmEnableStatus = getAlarmEnableStatus();
        // The mode flags map as atHomeEnable to homeModeEnabled, outDoorEnable to
        // outdoorModeEnabled and sleepEnable to sleepModeEnabled.
        peripheralInfo.homeModeEnabled = isAtHomeEnable();
        peripheralInfo.outdoorModeEnabled = isOutDoorEnable();
        peripheralInfo.sleepModeEnabled = isSleepEnable();
        peripheralInfo.devicePreUrl = getDevicePreUrl();
        return peripheralInfo;
    }
}
