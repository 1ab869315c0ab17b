/*
 * Data holder for one add-device report, sent under the event name app_device_add. The annotated
 * fields describe the device, the Wi-Fi settings seen by the app and near the device, and the
 * configuration and add results. The fields after them record each step's progress, the register
 * and Wi-Fi log details, a retry count and the scene message. The constructor sets only the event
 * name, so every other field keeps its Java default (null or 0) until the code building the report
 * assigns it.
 */
package com.videogo.log.event;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;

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
     * apLoginStatus through deviceRegisterStatus are int flags and codes stored exactly as the
     * caller assigns them; no values are checked here.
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

    @SerializedName("specialChar")
    public int specialCharFlag;

    /**
     * The JSON key is keyEquel as written; changing its spelling changes the key in every report.
     */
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
     * startTime is a long, so it is not limited to the int range that the step and status fields
     * use.
     */
    @SerializedName("startTime")
    public long startTime;

    @SerializedName("configMode")
    public int configMode;

    @SerializedName("addResult")
    public int addResult;

    /**
     * Signal strength and transfer speed are strings, so they are sent exactly as formatted by
     * whoever sets them.
     */
    @SerializedName("strength")
    public String signalStrength;

    @SerializedName("speed")
    public String transferSpeed;

    // ---- device-add flow report (filled by DeviceAddReport; serialized under the field names) ----

    public String serialNumber;

    public String deviceType;

    public String deviceName;

    public String wifiPassword;

    /** Step that failed, and its error code (-1 while unset). */
    public int stepCode;

    public int errorCode;

    /** Step results: 1 done, an error code on failure, -1 not reached. */
    public int wifiStep;

    public int connectStep;

    public int registerStep;

    public int addStep;

    /** Last step and sub-step reached. */
    public int lastStep;

    public int lastSubStep;

    /** Operations of the add-device scene, as the scene log keeps them. */
    public String sceneMessage;

    public String registerResult;

    public String registerCode;

    public String registerMessage;

    public String registerDeviceId;

    public int registerStart;

    public int registerEnd;

    public String wifiLogName;

    public int wifiLogType;

    public String wifiLogPassword;

    public String wifiLogMessage;

    public int wifiLogStart;

    public int wifiLogEnd;

    public int wifiLogResult;

    public String wifiLogDetail;

    public int retryCount;

    /** 0: the bind result code has only letters, digits and '-'; 1: other; -1: unreadable. */
    public int errorType;

    /**
     * Callers fill the public fields directly after construction; nothing here validates or
     * defaults them.
     */
    public DeviceAddEvent(){
        super("app_device_add");
    }
}
