/*
 * Holds one device record from a REST response, each field tied to its JSON key by @Serializable,
 * and turns it into the app's DeviceInfoEx model. The getters and setters pass values straight
 * through, except setBelongSerial, which maps the literal text "null" to a Java null.
 * convToDeviceInfo copies the response fields into a new DeviceInfoEx. It folds the optional
 * extension block into online-plan data and the switch list into per-switch fields, then fills in
 * the device password through DevPwdUtil, using LocalInfo's context and user name. Nested objects
 * such as the Wi-Fi info are passed on by reference, not copied, and each conversion returns a
 * fresh DeviceInfoEx.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceOnlineInfo;
import com.videogo.device.DeviceWifiInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;

import java.util.List;

public class DeviceItem {
    /**
     * convToDeviceInfo passes this on as the DeviceInfoEx serial, and the password lookup near the
     * end of that method reads it back from the new object.
     */
    @Serializable(serializedName = "deviceSerialNo")
    private String deviceSerialNo;
    @Serializable(serializedName = "model")
    private String model;
    @Serializable(serializedName = "type")
    private String type;
    /**
     * These capability strings are copied unchanged. The conversion copies them before it asks the
     * new object for its support_modify_pwd value.
     */
    @Serializable(serializedName = "supportExt")
    private String supportExt;
    @Serializable(serializedName = "supportExtShort")
    private String supportExtShort;
    @Serializable(serializedName = "supportWifi")
    private int supportWifi;
    @Serializable(serializedName = "isNeedUpgrade")
    private int isNeedUpgrade;
    @Serializable(serializedName = "fullSerial")
    private String fullSerial;
    @Serializable(serializedName = "fullModel")
    private String fullModel;
    @Serializable(serializedName = "devicePicUrl")
    private String devicePicUrl;
    @Serializable(serializedName = "devicePicPrefix")
    private String devicePicPrefix;
    /**
     * The remote address and ports are copied one for one. The local* fields further down are kept
     * apart and go to the matching local setters.
     */
    @Serializable(serializedName = "deviceIP")
    private String deviceIP;
    @Serializable(serializedName = "devicePort")
    private int devicePort;
    @Serializable(serializedName = "cmdPort")
    private int cmdPort;
    @Serializable(serializedName = "httpPort")
    private int httpPort;
    @Serializable(serializedName = "streamPort")
    private int streamPort;
    @Serializable(serializedName = "deviceStatus")
    private int deviceStatus;
    @Serializable(serializedName = "unnormalStatus")
    private int unnormalStatus;
    @Serializable(serializedName = "status")
    private int status;
    @Serializable(serializedName = "privateStatus")
    private int privateStatus;
    @Serializable(serializedName = "online")
    private boolean online;
    /**
     * Local address and ports are copied to DeviceInfoEx without any check against the remote
     * values above.
     */
    @Serializable(serializedName = "localIp")
    private String localIp;
    @Serializable(serializedName = "localDevicePort")
    private int localDevicePort;
    @Serializable(serializedName = "localCmdPort")
    private int localCmdPort;
    @Serializable(serializedName = "localHttpPort")
    private int localHttpPort;
    @Serializable(serializedName = "localStreamPort")
    private int localStreamPort;
    @Serializable(serializedName = "netType")
    private int netType;
    @Serializable(serializedName = "ppvsAddr")
    private String ppvsAddr;
    /**
     * Held as an int here, but convToDeviceInfo narrows it to short.
     */
    @Serializable(serializedName = "ppvsPort")
    private int ppvsPort;
    @Serializable(serializedName = "casIp")
    private String casIp;
    @Serializable(serializedName = "casPort")
    private int casPort;
    @Serializable(serializedName = "maskIp")
    private String maskIp;
    @Serializable(serializedName = "mac")
    private String mac;
    @Serializable(serializedName = "upnp")
    private int upnp;
    /**
     * The disk count and status text are copied unchanged; diskStatus is not parsed anywhere in
     * this class.
     */
    @Serializable(serializedName = "diskNum")
    private int diskNum;
    @Serializable(serializedName = "diskStatus")
    private String diskStatus;
    @Serializable(serializedName = "defence")
    private int defence;
    @Serializable(serializedName = "cloudServiceStatus")
    private int cloudServiceStatus;
    @Serializable(serializedName = "version")
    private String version;
    @Serializable(serializedName = "releaseVersion")
    private String releaseVersion;
    /**
     * Kept as text; convToDeviceInfo parses it into the int result code that DeviceInfoEx holds.
     */
    @Serializable(serializedName = "resultCode")
    private String resultCode;
    /**
     * Optional extension block. When it is absent, the conversion still attaches a
     * DeviceOnlineInfo whose plan fields are left unset.
     */
    @Serializable(serializedName = "deviceInfoExt")
    private DeviceItemExt deviceItemExt;
    /**
     * setBelongSerial may store null here when it is given the text "null"; the conversion copies
     * whatever this holds.
     */
    @Serializable(serializedName = "belongSerial")
    private String belongSerial;
    @Serializable(serializedName = "belongNo")
    private int belongNo;
    @Serializable(serializedName = "belongState")
    private int belongState;
    @Serializable(serializedName = "isEncrypt")
    private int isEncrypt;
    /**
     * The conversion hands this same string to both setEncryptPwd and setPasswordMd5.
     */
    @Serializable(serializedName = "encryptPwd")
    private String encryptPwd;
    /**
     * Read from the daylightSavingTime key rather than daylightSaving; the conversion copies it to
     * DeviceInfoEx.daylightSaving.
     */
    @Serializable(serializedName = "daylightSavingTime")
    private int daylightSaving;
    @Serializable(serializedName = "timeFormat")
    private int timeFormat;
    @Serializable(serializedName = "language")
    private String language;
    @Serializable(serializedName = "belongAdded")
    private int belongAdded;
    @Serializable(serializedName = "name")
    private String name;
    /**
     * Each entry carries a type code and an enabled flag. The conversion writes every entry
     * through setSwitchState and also maps some codes onto named DeviceInfoEx fields. A null list
     * skips that step entirely.
     */
    @Serializable(serializedName = "switches")
    private List<DeviceSwitchInfo> switches;
    /**
     * Copied only when the new DeviceInfoEx answers true to shouldUpdateUpgradeStatus().
     */
    @Serializable(serializedName = "upgradeStatus")
    private int upgradeStatus;
    @Serializable(serializedName = "relatedDeviceCount")
    private int relatedDeviceCount;
    @Serializable(serializedName = "alarmSoundMode")
    private int alarmSoundMode;
    @Serializable(serializedName = "offlineNotify")
    private int offlineNotify;
    @Serializable(serializedName = "vtmIp")
    private String vtmIp;
    @Serializable(serializedName = "vtmDomain")
    private String vtmDomain;
    @Serializable(serializedName = "vtmPort")
    private int vtmPort;
    /**
     * Before assignment, this is compared with the ttsIp already on the converted object; a
     * difference also clears pushServerInfoFetched.
     */
    @Serializable(serializedName = "ttsIp")
    private String ttsIp;
    @Serializable(serializedName = "ttsPort")
    private int ttsPort;
    @Serializable(serializedName = "userDeviceCreateTime")
    private String userDeviceCreateTime;
    @Serializable(serializedName = "cloudType")
    private int cloudType;
    /**
     * The -1 default holds until a setter or deserialization assigns a value, and it is copied as
     * is if nothing does. A type 1 entry in switches then overrides that copy with 0 or 1.
     */
    @Serializable(serializedName = "alarmStatus")
    private int alarmStatus = -1;
    /**
     * Like alarmStatus, this starts at -1. During conversion a type 3 entry in switches replaces
     * the copied value with 0 or 1.
     */
    @Serializable(serializedName = "lightStatus")
    private int lightStatus = -1;
    @Serializable(serializedName = "weixinQrcode")
    private String weixinQrcode;
    @Serializable(serializedName = "batteryStatus")
    private int batteryStatus;
    /**
     * Assigned by reference to DeviceInfoEx.wifiInfo, so both objects share one DeviceWifiInfo
     * instance after conversion.
     */
    @Serializable(serializedName = "wifiInfoDto")
    private DeviceWifiInfo wifiInfoDto;
    @Serializable(serializedName = "streamStopTimeMs")
    private int streamStopTimeMs;
    @Serializable(serializedName = "devicePreUrl")
    private String devicePreUrl;
    @Serializable(serializedName = "cloudExpireDay")
    private int cloudExpireDay;
    @Serializable(serializedName = "timeZone")
    private String timeZone;
    /**
     * Read from the deviceExtStatus key and handed by reference to DeviceInfoEx.statusInfo.
     */
    @Serializable(serializedName = "deviceExtStatus")
    private DeviceStatus deviceExtStatus;

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getFullModel() {
        return fullModel;
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    public int getIsNeedUpgrade() {
        return isNeedUpgrade;
    }

    public void setIsNeedUpgrade(int isNeedUpgrade) {
        this.isNeedUpgrade = isNeedUpgrade;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public String getSupportExt() {
        return supportExt;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    public String getSupportExtShort() {
        return supportExtShort;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    public String getDevicePicUrl() {
        return devicePicUrl;
    }

    public void setDevicePicUrl(String devicePicUrl) {
        this.devicePicUrl = devicePicUrl;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public void setCmdPort(int cmdPort) {
        this.cmdPort = cmdPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalDevicePort() {
        return localDevicePort;
    }

    public void setLocalDevicePort(int localDevicePort) {
        this.localDevicePort = localDevicePort;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public void setLocalCmdPort(int localCmdPort) {
        this.localCmdPort = localCmdPort;
    }

    public int getLocalHttpPort() {
        return localHttpPort;
    }

    public void setLocalHttpPort(int localHttpPort) {
        this.localHttpPort = localHttpPort;
    }

    public int getLocalStreamPort() {
        return localStreamPort;
    }

    public void setLocalStreamPort(int localStreamPort) {
        this.localStreamPort = localStreamPort;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getPpvsAddr() {
        return ppvsAddr;
    }

    public void setPpvsAddr(String ppvsAddr) {
        this.ppvsAddr = ppvsAddr;
    }

    public int getPpvsPort() {
        return ppvsPort;
    }

    public void setPpvsPort(int ppvsPort) {
        this.ppvsPort = ppvsPort;
    }

    public String getCasIp() {
        return casIp;
    }

    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    public String getMaskIp() {
        return maskIp;
    }

    public void setMaskIp(String maskIp) {
        this.maskIp = maskIp;
    }

    public int getUpnp() {
        return upnp;
    }

    public void setUpnp(int upnp) {
        this.upnp = upnp;
    }

    public int getDiskNum() {
        return diskNum;
    }

    public void setDiskNum(int diskNum) {
        this.diskNum = diskNum;
    }

    public String getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(String diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getCloudServiceStatus() {
        return cloudServiceStatus;
    }

    public void setCloudServiceStatus(int cloudServiceStatus) {
        this.cloudServiceStatus = cloudServiceStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getBelongSerial() {
        return belongSerial;
    }

    public void setBelongSerial(String belongSerial) {
        // Only the exact four-letter text "null" is turned into a Java null. The comparison is
        // case-sensitive, so "NULL" is kept as text, and a real null is stored as null.
        if (belongSerial != null && belongSerial.equals("null")) {
            this.belongSerial = null;
        } else
            this.belongSerial = belongSerial;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public void setBelongNo(int belongNo) {
        this.belongNo = belongNo;
    }

    public int getBelongAdded() {
        return belongAdded;
    }

    public void setBelongAdded(int belongAdded) {
        this.belongAdded = belongAdded;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBelongState() {
        return belongState;
    }

    public void setBelongState(int belongState) {
        this.belongState = belongState;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getRelatedDeviceCount() {
        return relatedDeviceCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public int getPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getUnnormalStatus() {
        return unnormalStatus;
    }

    public void setUnnormalStatus(int unnormalStatus) {
        this.unnormalStatus = unnormalStatus;
    }

    public int getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public void setAlarmSoundMode(int alarmSoundMode) {
        this.alarmSoundMode = alarmSoundMode;
    }

    public int getOfflineNotify() {
        return offlineNotify;
    }

    public void setOfflineNotify(int offlineNotify) {
        this.offlineNotify = offlineNotify;
    }

    /**
     * 是否在线
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public DeviceItemExt getDeviceItemExt() {
        return deviceItemExt;
    }

    public void setDeviceItemExt(DeviceItemExt deviceItemExt) {
        this.deviceItemExt = deviceItemExt;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public String getVtmDomain() {
        return vtmDomain;
    }

    public void setVtmDomain(String vtmDomain) {
        this.vtmDomain = vtmDomain;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    /**
     * 消息推送ip
     */
    public String getTtsIp() {
        return ttsIp;
    }

    public void setTtsIp(String ttsIp) {
        this.ttsIp = ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    /**
     * 消息推送port
     */
    public void setTtsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }

    public String getUserDeviceCreateTime() {
        return userDeviceCreateTime;
    }

    public void setUserDeviceCreateTime(String userDeviceCreateTime) {
        this.userDeviceCreateTime = userDeviceCreateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public String getWeixinQrcode() {
        return weixinQrcode;
    }

    public void setWeixinQrcode(String weixinQrcode) {
        this.weixinQrcode = weixinQrcode;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public DeviceWifiInfo getWifiInfoDto() {
        return wifiInfoDto;
    }

    public void setWifiInfoDto(DeviceWifiInfo wifiInfoDto) {
        this.wifiInfoDto = wifiInfoDto;
    }

    public int getStreamStopTimeMs() {
        return streamStopTimeMs;
    }

    public void setStreamStopTimeMs(int streamStopTimeMs) {
        this.streamStopTimeMs = streamStopTimeMs;
    }

    /**
     * Returns the stored list itself, so entries a caller adds or changes show up in the next
     * conversion.
     */
    public List<DeviceSwitchInfo> getSwitches() {
        return switches;
    }

    public void setSwitches(List<DeviceSwitchInfo> switches) {
        this.switches = switches;
    }

    public String getDevicePreUrl() {
        return devicePreUrl;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    public int getCloudExpireDay() {
        return cloudExpireDay;
    }

    public void setCloudExpireDay(int cloudExpireDay) {
        this.cloudExpireDay = cloudExpireDay;
    }

    /**
     * Declared apart from the other fields but serialized the same way; the conversion passes this
     * DefencePlanInfo on by reference.
     */
    @Serializable(serializedName = "defencePlan")
    private DefencePlanInfo defencePlan;

    /**
     * 旧接口转到新接口参数
     */
    public DeviceInfoEx convToDeviceInfo() {
        // Every call builds a new DeviceInfoEx, so nothing carries over between calls except
        // shared nested objects. Order matters in two places. The switches loop runs after
        // alarmStatus and lightStatus are copied, so switch entries win. The password lookup runs
        // after the serial and support strings are already on the new object.
        DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
        deviceInfoEx.setAlarmSoundMode(getAlarmSoundMode());
        deviceInfoEx.setBelongNo(getBelongNo());
        deviceInfoEx.setBelongSerial(getBelongSerial());
        deviceInfoEx.setBelongState(getBelongState());
        deviceInfoEx.setCasIp(getCasIp());
        deviceInfoEx.setCasPort(getCasPort());
        deviceInfoEx.setCloudServiceStatus(getCloudServiceStatus());
        deviceInfoEx.setCmdPort(getCmdPort());
        deviceInfoEx.setDefence(getDefence());
        deviceInfoEx.setDeviceSerial(getDeviceSerialNo());
        deviceInfoEx.setDeviceIP(getDeviceIP());
        deviceInfoEx.setName(getName());
        deviceInfoEx.setDevicePort(getDevicePort());
        deviceInfoEx.setDiskNum(getDiskNum());
        deviceInfoEx.setDiskStatus(getDiskStatus());
        deviceInfoEx.setEncryptPwd(getEncryptPwd());
        // the server keeps the encryption password as its double MD5, which the password checks compare
        deviceInfoEx.setPasswordMd5(getEncryptPwd());
        deviceInfoEx.setFullModel(getFullModel());
        deviceInfoEx.setFullSerial(getFullSerial());
        deviceInfoEx.setHttpPort(getHttpPort());
        // isEncrypt goes to setEncryptStatus; the names differ.
        deviceInfoEx.setEncryptStatus(getIsEncrypt());
        deviceInfoEx.setLocalCmdPort(getLocalCmdPort());
        deviceInfoEx.setLocalIp(getLocalIp());
        deviceInfoEx.setLocalDevicePort(getLocalDevicePort());
        deviceInfoEx.setLocalStreamPort(getLocalStreamPort());
        deviceInfoEx.setLocalHttpPort(getLocalHttpPort());
        deviceInfoEx.setMaskIp(getMaskIp());
        deviceInfoEx.setModel(getModel());
        deviceInfoEx.setIsNeedUpgrade(getIsNeedUpgrade());
        deviceInfoEx.setNetType(getNetType());
        deviceInfoEx.setOfflineNotify(getOfflineNotify());
        deviceInfoEx.setDeviceStatus(getDeviceStatus());
        // An online info object is attached even without an extension block, in which case its
        // fields keep their DeviceOnlineInfo defaults.
        DeviceOnlineInfo onlineInfo = new DeviceOnlineInfo();
        DeviceItemExt deviceItemExt = getDeviceItemExt();
        if (deviceItemExt != null) {
            onlineInfo.onlinePlan = deviceItemExt.getOnlinePlan();
            onlineInfo.onlineTimeBegin = deviceItemExt.getOnlineTimeBegin();
            onlineInfo.onlineTimeEnd = deviceItemExt.getOnlineTimeEnd();
            onlineInfo.onlineWeek = deviceItemExt.getOnlineWeek();
        }
        deviceInfoEx.setOnlineInfo(onlineInfo);
        deviceInfoEx.setDevicePicUrl(getDevicePicUrl());
        deviceInfoEx.setPpvsAddr(getPpvsAddr());
        // The cast keeps only the low 16 bits, so ports above 32767 wrap: 40000 arrives as -25536.
        deviceInfoEx.setPpvsPort((short) getPpvsPort());
        deviceInfoEx.setRelatedDeviceCount(getRelatedDeviceCount());
        deviceInfoEx.setReleaseVersion(getReleaseVersion());
        // A null code maps to 0 through the ternary without calling parseInt. Text that parseInt
        // rejects, such as "12a" or " 5" with its leading space, lands in the catch, while "-3"
        // parses to -3.
        try {
            // 结果码不是数字时按0处理
            deviceInfoEx.setResultCode(getResultCode() == null ? 0 :  Integer.parseInt(getResultCode()));
        } catch (Exception e) {
            // The catch also covers anything setResultCode itself throws, and in that case it is
            // called once more with 0.
            deviceInfoEx.setResultCode(0);
        }
        deviceInfoEx.setPrivateStatus(getPrivateStatus());
        deviceInfoEx.setStreamPort(getStreamPort());
        deviceInfoEx.setSupportExt(getSupportExt());
        deviceInfoEx.setSupportExtShort(getSupportExtShort());
        deviceInfoEx.setSupportWifi(getSupportWifi());
        deviceInfoEx.setUnnormalStatus(getUnnormalStatus());
        // The check runs on the new object after the fields above are copied onto it. When it is
        // false, the response value is dropped and the new object keeps its own value.
        if (deviceInfoEx.shouldUpdateUpgradeStatus())
            deviceInfoEx.setUpgradeStatus(getUpgradeStatus());
        deviceInfoEx.setUpnp(getUpnp());
        deviceInfoEx.setVersion(getVersion());
        deviceInfoEx.setVtmIp(getVtmIp());
        // The domain and port go straight into public fields rather than through setters.
        deviceInfoEx.vtmDomain = getVtmDomain();
        deviceInfoEx.vtmPort = getVtmPort();
        String ttsIp = getTtsIp();
        // TextUtils.equals treats two nulls as equal, so a null on both sides leaves the flag
        // alone. Any other difference, including null versus text, takes the branch.
        if (!TextUtils.equals(deviceInfoEx.ttsIp, ttsIp)) {
            deviceInfoEx.ttsIp = ttsIp;
            //ip变了，需要重新拿推送服务器参数了
            deviceInfoEx.pushServerInfoFetched = false;
        }
        // The port is copied unconditionally, outside the ttsIp comparison.
        deviceInfoEx.ttsPort = getTtsPort();
        deviceInfoEx.userDeviceCreateTime = getUserDeviceCreateTime();
        deviceInfoEx.type = getType();
        deviceInfoEx.cloudType = getCloudType();
        // These first copies can be replaced by the switches loop below: type 1 rewrites
        // alarmStatus and type 3 rewrites lightStatus.
        deviceInfoEx.alarmStatus = getAlarmStatus();
        deviceInfoEx.lightStatus = getLightStatus();
        deviceInfoEx.weixinQrcode = getWeixinQrcode();
        // Nested objects are assigned by reference, so the result and this item share the same
        // instances.
        deviceInfoEx.wifiInfo = getWifiInfoDto();
        deviceInfoEx.statusInfo = getDeviceExtStatus();
        deviceInfoEx.streamStopTimeMs = getStreamStopTimeMs();

        List<DeviceSwitchInfo> switches = getSwitches();
        if (switches != null) {
            // The list is walked in index order. If two entries share a type code, the later one
            // sets the named field last.
            for (int i = 0; i < switches.size(); i++) {
                DeviceSwitchInfo info = switches.get(i);
                // also under the fields the screens read for it (the plug's state, sleep, ...)
                deviceInfoEx.setSwitchState(info.getType(), info.isEnable() ? 1 : 0);
                // Enabled maps to 1 and disabled to 0; codes not listed here reach only
                // setSwitchState. For example, an enabled entry of type 7 sets nightVisionSwitch
                // to 1, and a disabled entry of type 1 sets alarmStatus to 0 whatever the
                // response's alarmStatus was.
                switch (info.getType()) {
                    case 1:
                        deviceInfoEx.alarmStatus = info.isEnable() ? 1 : 0;
                        break;
                    case 2:
                        deviceInfoEx.alarmVoiceSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 3:
                        deviceInfoEx.lightStatus = info.isEnable() ? 1 : 0;
                        break;
                    case 6:
                        deviceInfoEx.defencePlanStatus = info.isEnable() ? 1 : 0;
                        break;
                    case 7:
                        deviceInfoEx.nightVisionSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 8:
                        deviceInfoEx.lightBrightnessSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 9:
                        deviceInfoEx.humanDetectSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 10:
                        deviceInfoEx.selfRegistrySwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 11:
                        deviceInfoEx.volumeSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 12:
                        deviceInfoEx.voicePromptSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 13:
                        deviceInfoEx.smartCoverSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 14:
                        deviceInfoEx.adaptiveSceneSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 21:
                        deviceInfoEx.secondAlarmSoundSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 22:
                        deviceInfoEx.balanceLightSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 23:
                        deviceInfoEx.developerModeSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 25:
                        deviceInfoEx.detectorModeSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 29:
                        deviceInfoEx.trackModeSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 32:
                        deviceInfoEx.cruisingSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 34:
                        deviceInfoEx.dataRoamingEnable = info.isEnable() ? 1 : 0;
                        break;
                    case 35:
                        deviceInfoEx.cellularNetworkEnable = info.isEnable() ? 1 : 0;
                        // simSwitchStatus takes the cellular value just set, so both hold the same
                        // 0 or 1.
                        deviceInfoEx.simSwitchStatus = deviceInfoEx.cellularNetworkEnable;
                        break;
                    case 200:
                        deviceInfoEx.highSecuritySwitch = info.isEnable() ? 1 : 0;
                        // humanDetectionEnable copies the value just written to
                        // highSecuritySwitch, so the two always match after this case.
                        deviceInfoEx.humanDetectionEnable = deviceInfoEx.highSecuritySwitch;
                        break;
                    case 301:
                        deviceInfoEx.elecLockSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 303:
                        deviceInfoEx.slotLockSwitch = info.isEnable() ? 1 : 0;
                        break;
                    case 305:
                        deviceInfoEx.doorStatusSwitch = info.isEnable() ? 1 : 0;
                        break;
                    default:
                        break;
                }
            }
        }

        // Time and language settings are copied as is. timeZone stays a string, while the numeric
        // tzCode goes to timeZoneCode a few lines below.
        deviceInfoEx.timeZone = getTimeZone();
        deviceInfoEx.daylightSaving = getDaylightSaving();
        deviceInfoEx.timeFormat = getTimeFormat();
        deviceInfoEx.language = getLanguage();
        // The DefencePlanInfo instance is shared, not copied.
        deviceInfoEx.defencePlan = defencePlan;

        // The larger of the two channel-count keys wins, so a response that sends only one still
        // gives a count. For example, supportChannelNums 0 with supportChannelNum 4 yields 4, and
        // if neither is set both stay at the int default and the result is 0.
        deviceInfoEx.channelNumber = Math.max(supportChannelNums, supportChannelNum);
        deviceInfoEx.timeZoneCode = tzCode;
        deviceInfoEx.batteryStatus = batteryStatus;
        deviceInfoEx.devicePreUrl = devicePreUrl;
        deviceInfoEx.cloudExpireDay = cloudExpireDay;
        // The user name is fixed at "admin" rather than taken from the response.
        deviceInfoEx.userName = "admin";

        // The password lookup takes its context and user name from LocalInfo.getInstance(). It
        // reads the serial and the support_modify_pwd value from the new object, which is why it
        // comes after those copies.
        LocalInfo localInfo = LocalInfo.getInstance();
        String pwd = DevPwdUtil.getPassword(localInfo.context, deviceInfoEx.getDeviceSerial(),
                localInfo.getUserName(), deviceInfoEx.getSupportValue("support_modify_pwd"));
        deviceInfoEx.setPassword(pwd, false);
        deviceInfoEx.setDevicePicPrefix(devicePicPrefix);

        // Read from the field directly; this is the same value getMac returns.
        deviceInfoEx.mac = mac;

        deviceInfoEx.setDevicePicPrefix(devicePicPrefix);
        // Only nested objects are shared with this item; later changes to this item's scalar
        // fields do not reach the returned object.
        return deviceInfoEx;
    }

    /**
     * Two channel-count keys are read, and the conversion keeps the larger.
     */
    @Serializable(serializedName = "supportChannelNums")
    private int supportChannelNums;
    @Serializable(serializedName = "supportChannelNum")
    private int supportChannelNum;
    /**
     * A numeric zone code, separate from the timeZone string; the conversion stores it as
     * timeZoneCode.
     */
    @Serializable(serializedName = "tzCode")
    private int tzCode;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getDaylightSaving() {
        return daylightSaving;
    }

    public void setDaylightSaving(int daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public DeviceStatus getDeviceExtStatus() {
        return deviceExtStatus;
    }

    /**
     * Setting a new instance does not change statusInfo on DeviceInfoEx objects already built,
     * since they still hold the old reference.
     */
    public void setDeviceExtStatus(DeviceStatus deviceExtStatus) {
        this.deviceExtStatus = deviceExtStatus;
    }

    /**
     * Returns the stored text unchanged; nothing here normalizes case or separators.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
