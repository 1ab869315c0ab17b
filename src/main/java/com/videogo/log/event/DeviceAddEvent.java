package com.videogo.log.event;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is left unset; primitive fields such as int and long default to 0 and strings to
 * null, so callers fill in only what they know.
 */
public class DeviceAddEvent extends CommonEvent {

    @SerializedName("devSeries")
    public String deviceSeries;

    @SerializedName("deviceMac")
    public String deviceMac;

    @SerializedName("deviceIp")
    public String deviceIp;

    @SerializedName("devModel")
    public String deviceModel;

    @SerializedName("devVersion")
    public String deviceVersion;

    /**
     * These AP config steps are plain int flags; this class puts no range on them.
     */
    @SerializedName("apLoginStatus")
    public int apLoginStatus;

    @SerializedName("apSendWifiInfo")
    public int apSendWifiInfo;

    @SerializedName("deviceWifiConnectStatus")
    public int deviceWifiStatus;

    @SerializedName("deviceWifiSignalStrength")
    public int deviceWifiSignal;

    @SerializedName("deviceUserID")
    public String deviceUserId;

    @SerializedName("deviceLbsDomain")
    public String deviceLbsDomain;

    @SerializedName("deviceLbsIP")
    public String deviceLbsIp;

    @SerializedName("deviceDasIP")
    public String deviceDasIp;

    @SerializedName("deviceDasPort")
    public int deviceDasPort;

    @SerializedName("deviceRegisterStatus")
    public int deviceRegisterStatus;

    @SerializedName("deviceSsidAPP")
    public String appSsid;

    @SerializedName("deviceEncryptTypeAPP")
    public int appEncryptType;

    @SerializedName("deviceSsidNear")
    public String nearDeviceSsid;

    @SerializedName("deviceEncryptTypeNear")
    public int nearDeviceEncryptType;

    @SerializedName("wifiResult")
    public int wifiResult;

    /**
     * The JSON key "keyEquel" is spelled this way and must stay as it is to match the serialized
     * field.
     */
    @SerializedName("specialChar")
    public int specialCharFlag;

    @SerializedName("keyEquel")
    public int keyEqual;

    @SerializedName("ssid")
    public String wifiSsid;

    @SerializedName("mac")
    public String wifiMac;

    @SerializedName("hasVerifyCode")
    public int hasVerifyCode;

    @SerializedName("bonjour")
    public int bonjourFlag;

    @SerializedName("offlineConfig")
    public int offlineConfig;

    @SerializedName("bid")
    public String businessId;

    /**
     * The unit is not fixed here; callers must agree on it.
     */
    @SerializedName("startTime")
    public long startTime;

    @SerializedName("configMode")
    public int configMode;

    @SerializedName("addResult")
    public int addResult;

    @SerializedName("strength")
    public String signalStrength;

    @SerializedName("speed")
    public String transferSpeed;

    public DeviceAddEvent(){
        super("app_device_add");
    }
}
