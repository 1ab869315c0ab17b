/*
 * Keeps what the app knows of one device and derives answers from it. Capability checks parse
 * supportExt into a map and supportExtShort into a positional array. Status getters combine server
 * states with LAN and camera data, and the camera list has its own lock. Records are copied
 * through Parcel: writeToParcel and readFromParcel must list the same fields in the same order.
 * setDeviceInfo reuses that pair to refresh a record from a newer one, then copies the few fields
 * the parcel leaves out. login keeps the net SDK session id in loginId until logout.
 */
package com.videogo.device;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hik.CASClient.ST_DEV_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.camera.CameraInfoEx;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.remoteplayback.MediaPlayback;
import com.videogo.realplay.MediaPlayer;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.util.MD5Util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One device of the account as the app knows it: identity, model, addresses, capability flags
 * (the support_* keys of supportExt), switch states, passwords and keys, the cameras (channels)
 * under it, and the LAN login to the device through the net SDK.
 */
public class DeviceInfoEx extends DeviceInfo implements Parcelable {

    /** Status value of an online device. */
    public static final int STATUS_ONLINE = 1;

    // ---- identity and model ----
    private String deviceSerial = "";
    /**
     * May be empty; getName then shows the serial.
     */
    private String name;
    /**
     * setModel keeps it non-null, so getLogoUrl and getDeviceModel get "" rather than null.
     */
    private String model = "";
    private String fullModel;
    private String fullSerial;
    private String version = "";
    private String releaseVersion;
    private String deviceDesc;
    private String devicePicUrl;
    private String devicePicPrefix;
    private String itemTag = "";
    private int resultCode;
    private int netType;
    private int supportWifi;
    private int unnormalStatus;
    private int upnp;
    private int belongNo;
    private int belongState;
    private String belongSerial;
    private int relatedDeviceCount;
    private int inviteCount;
    private boolean shared;
    private boolean linked;
    private boolean detectorRelated;
    private boolean executing;
    /**
     * Mirrors the public errorCode; setErrorCode writes both.
     */
    private int errorCodeValue;

    // ---- capability strings ----
    private String supportExt;
    private String supportExtShort;
    /**
     * Key/value form of supportExt, rebuilt whenever supportExt is set. Every access locks on the
     * map, because setSupportExt and readers may run on different threads.
     */
    private final Map<String, String> supportMap = new HashMap<String, String>();
    /**
     * Starts empty rather than null, so getSupportByIndex can check its length directly.
     */
    private String[] supportShortValues = new String[0];

    // ---- addresses ----
    private String casIp;
    private int casPort;
    private int cmdPort;
    private int streamPort;
    private int devicePort;
    private int httpPort;
    private String deviceIP;
    private String localIp;
    private int localCmdPort;
    private int localStreamPort;
    private int localDevicePort;
    private int localHttpPort;
    private String maskIp;
    private String ppvsAddr;
    private short ppvsPort;
    private String vtmIp;

    // ---- storage, cloud and other states ----
    private int diskNum;
    private String diskStatus = "";
    private String storageStatus;
    private int formatState;
    private int alarmSoundMode;
    private int cloudServiceStatus;
    /**
     * -1 until a cloud state is stored. isPlaybackSupported counts only positive values.
     */
    private int cloudStatus = -1;
    private int defence;
    private int defenceMode;
    private int offlineNotify;
    private int privateStatus;
    private int isEncrypt;
    /**
     * -1 means no upgrade in progress; isUpgrading treats 0 and 1 as upgrading, and
     * resetUpgradeState returns the field to -1.
     */
    private int upgradeStatus = -1;
    private int upgradeAvailable;
    private int versionState;
    private int isNeedUpgrade;
    private int linkStatus;
    private DeviceOnlineInfo onlineInfo;

    // ---- passwords and keys ----
    /** The double MD5 of the video encryption (safe-mode) password, as the server keeps it. */
    private String passwordMd5;

    // ---- cameras and peripherals ----
    private final List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
    private boolean queryingPeripherals;

    // ---- preconnect / play bookkeeping ----
    private int playType;
    private int realPlayType;
    private int preconnectStatus;
    private int preconnectType;
    private boolean preconnected;
    private boolean preconnectFailed;
    /**
     * -1 until a stream type is chosen.
     */
    private int preferredStreamType = -1;

    // ---- LAN login through the net SDK ----
    private int loginId = -1;
    /**
     * Outcome of the last login attempt. checkLoginStatus sets it false instead of throwing.
     */
    private boolean lastLoginSuccess;

    // ---- fields read and written directly by callers ----
    public String mac;
    /**
     * Default LAN user name; login also falls back to "admin" when it is empty.
     */
    public String userName = "admin";
    public String password;
    public String inputPwd;
    public String safePassword;
    public String encryptPassword;
    public String verifyCode;
    public String cloudVerifyCode;
    public String localVerifyCode;
    public String alternatePassword;
    public String alternateKey;
    public String aesKey;
    public String key;
    public String encryptKey;
    public String operationCode;
    public int encryptType;
    public int passwordStatus;
    public int passwordRetryCount;
    public int decryptState;
    public int verifyState;
    public String loginName;
    public int localFlags;
    public int localState;

    public String type = "";
    public int cloudType;
    public int cloudFlag;
    public int cloudValidDate;
    public int cloudExpireDay;
    public String cloudQueryParam;
    public int sharedFlag;
    public int shareStatus;
    public int status;
    public int groupId;
    public int groupStatus;
    public int errorCode;
    public int executeErrorCode;
    public String addTime;
    public String userDeviceCreateTime;
    public String devicePreUrl;
    public String weixinQrcode;
    public String timeZone;
    public int timeZoneCode;
    public int daylightSaving;
    public int timeFormat;
    public int channelNumber;
    public int channelCount;
    public int batteryStatus;
    public int streamStopTimeMs;
    public int playLimitSeconds;
    public long lastAlarmTime;
    public long alarmStartTime;
    public int keepAlive;
    public String levelPicUrl;
    public int upgradeErrorCode;
    public int upgradeProgress;
    public int peripheralErrorCode;

    // switch states, 1 on, 0 off, -1 unknown
    public int alarmStatus;
    public int lightStatus;
    public int alarmVoiceSwitch;
    public int nightVisionSwitch;
    public int lightBrightnessSwitch;
    public int humanDetectSwitch;
    public int selfRegistrySwitch;
    public int volumeSwitch;
    public int voicePromptSwitch;
    public int smartCoverSwitch;
    public int adaptiveSceneSwitch;
    public int secondAlarmSoundSwitch;
    public int balanceLightSwitch;
    public int developerModeSwitch;
    public int detectorModeSwitch;
    public int trackModeSwitch;
    public int cruisingSwitch;
    public int highSecuritySwitch;
    public int elecLockSwitch;
    public int slotLockSwitch;
    public int doorStatusSwitch;
    public int switchStatusType1;
    public int switchStatusType2;
    public int switchStatusType7;
    public int switchStatusType8;
    public int switchStatusType9;
    public int switchStatusType11;
    public int switchStatusType12;
    public int switchStatusType14;
    public int switchStatusType23;
    public int switchStatusType301;
    public int switchStatusType303;
    public int switchStatusType305;
    public int alarmLightStatus;
    public int lightFlickerStatus;
    public int autoSleepStatus;
    public int sleepStatus;
    public int privacyStatus;
    public int soundLocalizationStatus;
    public int intelligentTrackStatus;
    public int infraredLightStatus;
    public int microStatus;
    public int routeLightStatus;
    /**
     * Starts unknown (-1); the other switch fields start at 0.
     */
    public int statusLampStatus = -1;
    public int offlineDeviceNotifyStatus;
    public int powerOffRecoveryStatus;
    public int humanDetectionEnable;
    public int fullDayRecord;
    public int audioSwitch;
    public int simSwitchStatus;
    public int cellularNetworkEnable;
    public int dataRoamingEnable;
    public int defencePlanStatus;
    public int plugState;

    public List<DeviceSafeModePlan> safeModePlans;
    public DefencePlanInfo defencePlan;
    public DeviceStatus statusInfo;
    public DeviceStatus powerInfo;
    public DeviceStatus sensitivityInfo;
    public DeviceStatus catEyeConfig;
    public DeviceWifiInfo wifiInfo;
    public DeviceAbility deviceAbility;
    public DeviceAbility lanAbility;
    public LanDeviceInfo lanDeviceInfo;
    public StorageInfo storageInfo;
    public List<PeripheralInfo> detectorList;
    public List<DeviceInfoEx> relatedDevices;
    public List<CameraInfoEx> relatedCameraList;

    // ---- stream servers and preconnect ----
    public String ttsIp;
    public int ttsPort;
    public String vtmDomain;
    public int vtmPort;
    public String vtmAddress;
    /**
     * Cached DNS result for vtmDomain; setVtmInfo clears this and vtmResolved when the domain
     * changes.
     */
    public String vtmResolvedIp;
    public boolean vtmResolved;
    public long vtmResolveDuration;
    public int vtmInfoRefreshFlag;
    /**
     * Stamped by setVtmInfo with System.currentTimeMillis().
     */
    public long vtmInfoUpdateTime;
    public boolean pushServerInfoFetched;
    public boolean isPreRealPlayed;
    public boolean preconnecting;
    public boolean keepPreconnect;
    public boolean reverseDirectPreconnect;
    public int preconnectRetryCount;
    public int streamPlayType;
    public boolean p2pPlaying;
    public boolean snapshotPlay;
    public boolean isNetBridge;

    /** Disk summary of a recorder. */
    public static class StorageInfo {
        public int diskCount;
        public int diskNumber;
    }

    /**
     * Fields keep their declared defaults: empty serial, model and version, user "admin", and -1
     * for loginId, cloudStatus, upgradeStatus and preferredStreamType.
     */
    public DeviceInfoEx() {
    }

    // ------------------------------------------------------------------ identity

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        // null is stored as "", so later TextUtils checks see an empty serial instead of null.
        this.deviceSerial = deviceSerial == null ? "" : deviceSerial;
    }

    public String getName() {
        // A device without a name shows its serial: a null or "" name returns deviceSerial.
        return TextUtils.isEmpty(name) ? deviceSerial : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model == null ? "" : model;
    }

    public String getFullModel() {
        return fullModel;
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    /** The model as an enum; {@link DeviceModel#OTHER} when the model code is unknown. */
    public DeviceModel getDeviceModel() {
        return DeviceModel.getDeviceModel(model);
    }

    /** 1 for recorders (NVR/DVR/video box), whose channels may be other devices; else 0. */
    public int getDeviceCategory() {
        // Only the three recorder categories give 1; IPC, doorbells, plugs and all others give 0.
        DeviceCategory category = getDeviceModel().getCategory();
        return (category == DeviceCategory.NETWORK_VIDEO_RECORDER
                || category == DeviceCategory.DIGITAL_VIDEO_RECORDER
                || category == DeviceCategory.VIDEO_BOX) ? 1 : 0;
    }

    public String getDevicePicUrl() {
        return devicePicUrl;
    }

    public void setDevicePicUrl(String devicePicUrl) {
        this.devicePicUrl = devicePicUrl;
    }

    public void setDevicePicPrefix(String devicePicPrefix) {
        this.devicePicPrefix = devicePicPrefix;
    }

    public String getLogoUrl() {
        // With a prefix set, the URL is built from the prefix and the model: prefix "p/" and model
        // "M1" give "p/M1.png". Without a prefix, the picture URL is returned as stored.
        if (!TextUtils.isEmpty(devicePicPrefix)) {
            return devicePicPrefix + (TextUtils.isEmpty(model) ? "" : model) + ".png";
        }
        return devicePicUrl;
    }

    /** The model picture (downloaded, else the built-in one of the model). */
    public Drawable getDeviceDrawable() {
        DevicePicManager manager = DevicePicManager.getInstance();
        // Passes 2 where getDeviceIcon passes 1. If DevicePicManager has nothing, it falls back to
        // the model's built-in drawable through getDrawable2ResId. LocalInfo must exist to reach
        // the resources.
        Drawable drawable = manager.loadDrawable(model, 2, devicePicUrl);
        if (drawable == null) {
            drawable = com.videogo.util.LocalInfo.getInstance().context.getResources()
                    .getDrawable(getDeviceModel().getDrawable2ResId());
        }
        return drawable;
    }

    public Drawable getDeviceIcon() {
        DevicePicManager manager = DevicePicManager.getInstance();
        Drawable drawable = manager.loadDrawable(model, 1, devicePicUrl);
        if (drawable == null) {
            drawable = com.videogo.util.LocalInfo.getInstance().context.getResources()
                    .getDrawable(getDeviceModel().getDrawable1ResId());
        }
        return drawable;
    }

    public String getItemTag() {
        return itemTag;
    }

    public void setItemTag(String itemTag) {
        this.itemTag = itemTag == null ? "" : itemTag;
    }

    /** The type code the server gives the device ("" when none). */
    public String getType() {
        return type == null ? "" : type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorCode(int errorCode) {
        // Writes both the private copy and the public errorCode, so readers of either see the same
        // code.
        this.errorCodeValue = errorCode;
        this.errorCode = errorCode;
    }

    public void setExecuting(boolean executing) {
        this.executing = executing;
    }

    public boolean isExecuting() {
        return executing;
    }

    // ------------------------------------------------------------------ status

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.status = deviceStatus;
    }

    public boolean isOnline() {
        // Only status 1 counts; 0 and any other value read as offline.
        return status == STATUS_ONLINE;
    }

    public void setOnlineStatus(int onlineStatus) {
        // Accepts only 0 or 1 and leaves status unchanged for any other value. setStatus and
        // setDeviceStatus store any value.
        if (onlineStatus == 0 || onlineStatus == 1) {
            this.status = onlineStatus;
        }
    }

    public boolean isAvailable() {
        // Needs both a serial and the online status; a blank record is never available.
        return !TextUtils.isEmpty(deviceSerial) && isOnline();
    }

    /** True once the device has come back from the server with a serial. */
    public boolean isExist() {
        // resultCode defaults to 0, so a record with a serial counts as existing until a non-zero
        // result code is stored.
        return !TextUtils.isEmpty(deviceSerial) && resultCode == 0;
    }

    public int getExceptionStatus() {
        return unnormalStatus;
    }

    public void setUnnormalStatus(int unnormalStatus) {
        this.unnormalStatus = unnormalStatus;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public void setUpnp(int upnp) {
        this.upnp = upnp;
    }

    public void setOnlineInfo(DeviceOnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public DeviceOnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public void setLinkStatus(int linkStatus) {
        this.linkStatus = linkStatus;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean isDetectorRelated() {
        return detectorRelated;
    }

    public void setDetectorRelated(boolean detectorRelated) {
        this.detectorRelated = detectorRelated;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getSharedType() {
        return shared ? 1 : 0;
    }

    public boolean isHidden() {
        // A device without cameras is not hidden. Otherwise it is hidden only when every camera is
        // hidden; one visible channel shows the whole device.
        if (cameraList.isEmpty()) {
            return false;
        }
        for (CameraInfoEx camera : cameraList) {
            if (!camera.isHidden()) {
                return false;
            }
        }
        return true;
    }

    public boolean isLocalDevice() {
        // Any attached LAN record marks the device as found locally; login then prefers that
        // record's address and credentials.
        return lanDeviceInfo != null;
    }

    public boolean isNewVersionDevice() {
        return getSupportValue("support_new_version") == 1 || !TextUtils.isEmpty(supportExt);
    }

    public boolean shouldPausePreview() {
        // Preview pauses while the device sleeps or is in privacy mode (value 1); 0 and -1 do not
        // pause it.
        return sleepStatus == 1 || privacyStatus == 1;
    }

    // ------------------------------------------------------------------ belonging and relations

    public String getBelongSerial() {
        return belongSerial;
    }

    public void setBelongSerial(String belongSerial) {
        this.belongSerial = belongSerial;
    }

    public void setBelongNo(int belongNo) {
        this.belongNo = belongNo;
    }

    public void setBelongState(int belongState) {
        this.belongState = belongState;
    }

    public int getRelatedChannelNo() {
        // The owner's channel that this device is linked to is held in belongNo; findSubDevice
        // matches on it.
        return belongNo;
    }

    /** 1 when this device is linked to a channel of another device (its owner). */
    public int getRelatedType() {
        return TextUtils.isEmpty(belongSerial) ? 0 : 1;
    }

    public int getRelatedDeviceFlag() {
        return belongState;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public int getSupportRelatedDevice() {
        // Any positive value counts, not only 1.
        return getSupportValue("support_related_device") > 0 ? 1 : 0;
    }

    public int getRelatedIpcSupport() {
        // Either of the two capability keys is enough.
        return getSupportValue("support_related_ipc") > 0 || getSupportValue("support_relation_camera") > 0 ? 1 : 0;
    }

    public List<DeviceInfoEx> getRelatedDevices() {
        return relatedDevices;
    }

    public boolean hasSubDevices() {
        // The server count is trusted even before relatedDevices is loaded: a count of 2 with a
        // null list still returns true.
        return relatedDeviceCount > 0 || (relatedDevices != null && !relatedDevices.isEmpty());
    }

    /** The device linked to a channel of this recorder, or null. */
    public DeviceInfoEx findSubDevice(int channelNo) {
        // Reads the field once into a local, so a concurrent reassignment of relatedDevices cannot
        // swap lists mid-loop. null entries are skipped and the first match wins.
        List<DeviceInfoEx> list = relatedDevices;
        if (list != null) {
            for (DeviceInfoEx device : list) {
                if (device != null && device.getRelatedChannelNo() == channelNo) {
                    return device;
                }
            }
        }
        return null;
    }

    public boolean hasChannels() {
        return !cameraList.isEmpty();
    }

    public boolean isChannelCheckRequired() {
        // Only recorders with more than one channel: a 4-channel DVR needs the check, while a
        // single-channel recorder or any IPC does not.
        return getDeviceCategory() == 1 && getChannelCount() > 1;
    }

    // ------------------------------------------------------------------ capabilities

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
        // The map is cleared and refilled under its lock, so a reader never sees a half-built map.
        // null or empty input leaves it empty.
        synchronized (supportMap) {
            supportMap.clear();
            if (!TextUtils.isEmpty(supportExt)) {
                try {
                    // optString stores every JSON value as a string: {"support_cloud":1} stores
                    // "1".
                    JSONObject object = new JSONObject(supportExt);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        supportMap.put(key, object.optString(key));
                    }
                } catch (Exception e) {
                    // not JSON: accept "key=value,key=value" as well
                    for (String pair : supportExt.split("[,;]")) {
                        int eq = pair.indexOf('=');
                        if (eq <= 0) {
                            eq = pair.indexOf(':');
                        }
                        if (eq > 0) {
                            supportMap.put(pair.substring(0, eq).trim().replace("\"", ""),
                                    pair.substring(eq + 1).trim().replace("\"", ""));
                        }
                    }
                }
            }
        }
    }

    public String getSupportExt() {
        return supportExt;
    }

    /** Values by position, separated by '|' (or ','); position n is read by getSupportByIndex(n). */
    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
        // Limit -1 keeps empty fields so positions stay aligned. "1||1" yields ["1","","1"]: index
        // 0 reads 1, index 1 reads 0 and index 2 reads 1.
        supportShortValues = TextUtils.isEmpty(supportExtShort) ? new String[0]
                : supportExtShort.split("[|,]", -1);
    }

    /** The capability as a string, or null when the device does not report it. */
    public String getSupportString(String key) {
        synchronized (supportMap) {
            return supportMap.get(key);
        }
    }

    /** The capability as a number; 0 when the device does not report it or it is not a number. */
    public int getSupportValue(String key) {
        // Values are trimmed before parsing, so " 2 " reads as 2. "true" or "1.5" read 0, like a
        // missing key.
        String value = getSupportString(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The capability at a position of supportExtShort; 0 when absent. */
    public int getSupportByIndex(int index) {
        // Out-of-range positions read 0, as does every position when supportExtShort was empty.
        if (index < 0 || index >= supportShortValues.length) {
            return 0;
        }
        try {
            return Integer.parseInt(supportShortValues[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean supports(String key) {
        // Requires exactly 1; a value of 2 does not count here, unlike the "> 0" checks elsewhere.
        return getSupportValue(key) == 1;
    }

    public boolean isSupportCloud() {
        return getSupportValue("support_cloud") == 1;
    }

    public boolean isSupportBattery() {
        // Either key with any positive value.
        return getSupportValue("support_battery_manage") > 0 || getSupportValue("support_battery") > 0;
    }

    public boolean isBatteryDevice() {
        // Also true when the loaded status info reports keepAlive above 0, even if both capability
        // keys are absent.
        return isSupportBattery() || (statusInfo != null && statusInfo.getKeepAlive() > 0);
    }

    public boolean isSupportSleep() {
        return getSupportValue("support_sleep") == 1;
    }

    public boolean isSupportV17() {
        return getSupportValue("support_v17") == 1;
    }

    public boolean isSupportVideoMode() {
        return getSupportValue("support_video_mode") == 1;
    }

    public boolean isSupportNewUpgrade() {
        return getSupportValue("support_new_upgrade") == 1;
    }

    public boolean isPlaybackSupported() {
        // Any of three is enough: local disks, a positive cloudStatus (the default -1 does not
        // count), or the cloud capability.
        return getDiskNumber() > 0 || cloudStatus > 0 || getSupportValue("support_cloud") == 1;
    }

    public boolean isQualityAdjustable() {
        // False only when support_rate_limit is 1 and support_modify_stream is not 1; a missing
        // rate-limit key reads 0 and gives true.
        return getSupportValue("support_rate_limit") != 1 || getSupportValue("support_modify_stream") == 1
                || getSupportValue("support_rate_limit") == 0;
    }

    public boolean isRateLimited() {
        return getSupportValue("support_rate_limit") == 1;
    }

    public boolean isFeatureLimited() {
        // Offline or shared devices get the reduced feature set.
        return !isOnline() || isShared();
    }

    public boolean isStreamTransmit() {
        return getSupportValue("support_stream_transmit") == 1;
    }

    public boolean isHardwareEncrypted() {
        // Needs both the capability and a non-zero encryptType.
        return getSupportValue("support_encrypt") == 1 && encryptType != 0;
    }

    public int getSleepTimeout() {
        // 0 when the device does not report it.
        return getSupportValue("support_sleep_timeout");
    }

    public int getCodecType() {
        return getSupportValue("support_codec_type");
    }

    public String getFecInfo() {
        // null when the device does not report it.
        return getSupportString("support_fisheye_mode");
    }

    /** Height over width, as the players take it: a "16:9" device (and one that names none) gives 9/16. */
    public float getVideoRatio() {
        // Two parts separated by ':', '/', '*' or 'x' give the second over the first: "16:9" →
        // 0.5625, "4x3" → 0.75. A single number is taken as width over height and inverted: "1.5"
        // → 0.667. Text that does not parse falls back to 9/16.
        String ratio = getSupportString("support_video_ratio");
        if (!TextUtils.isEmpty(ratio)) {
            try {
                String[] parts = ratio.split("[:/*x]");
                if (parts.length == 2) {
                    return Float.parseFloat(parts[1]) / Float.parseFloat(parts[0]);
                }
                return 1f / Float.parseFloat(ratio);
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        return 9f / 16f;
    }

    // ------------------------------------------------------------------ addresses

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

    public String getFtpIp() {
        // Reports the CAS address; there is no separate field for it.
        return casIp;
    }

    public int getFtpPort() {
        return casPort;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public void setCmdPort(int cmdPort) {
        this.cmdPort = cmdPort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public int getNetPort() {
        // Returns devicePort, the non-LAN device port.
        return devicePort;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        // The LAN command port, which getLanStatus and login use.
        return localCmdPort;
    }

    public void setLocalCmdPort(int localCmdPort) {
        this.localCmdPort = localCmdPort;
    }

    public int getLocalStreamPort() {
        return localStreamPort;
    }

    public void setLocalStreamPort(int localStreamPort) {
        this.localStreamPort = localStreamPort;
    }

    public void setLocalDevicePort(int localDevicePort) {
        this.localDevicePort = localDevicePort;
    }

    public void setLocalHttpPort(int localHttpPort) {
        this.localHttpPort = localHttpPort;
    }

    public void setMaskIp(String maskIp) {
        this.maskIp = maskIp;
    }

    public void setPpvsAddr(String ppvsAddr) {
        this.ppvsAddr = ppvsAddr;
    }

    public void setPpvsPort(short ppvsPort) {
        this.ppvsPort = ppvsPort;
    }

    public void setVtmIp(String vtmIp) {
        // vtmAddress takes the IP only when no address is known yet, so a non-empty address from
        // setVtmInfo is kept.
        this.vtmIp = vtmIp;
        if (TextUtils.isEmpty(vtmAddress)) {
            vtmAddress = vtmIp;
        }
    }

    /** Takes the stream server the server gave for this device. */
    public void setVtmInfo(com.videogo.pre.model.device.VTMInfo info) {
        if (info == null) {
            return;
        }
        // Only a new domain discards the cached DNS result; the same domain keeps it, so a refresh
        // need not resolve again.
        if (!TextUtils.equals(vtmDomain, info.getDomain())) {
            vtmResolved = false;
            vtmResolvedIp = null;
        }
        vtmDomain = info.getDomain();
        vtmAddress = info.getDomain();
        vtmPort = info.getPort();
        // Stamps the update time and clears vtmInfoRefreshFlag.
        vtmInfoUpdateTime = System.currentTimeMillis();
        vtmInfoRefreshFlag = 0;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    /** 1 when the device can be reached directly in the phone's LAN. */
    public int getLanStatus() {
        // Needs both a LAN IP and a positive LAN command port; an IP with port 0 gives 0.
        return !TextUtils.isEmpty(localIp) && localCmdPort > 0 ? 1 : 0;
    }

    /** 1 when the device can be reached directly on its public address. */
    public int getNetStatus() {
        // upnp must be exactly 1, and a public IP and command port must both be present.
        return upnp == 1 && !TextUtils.isEmpty(deviceIP) && cmdPort > 0 ? 1 : 0;
    }

    public int getP2PConnectState() {
        return preconnectStatus;
    }

    // ------------------------------------------------------------------ cameras

    public List<CameraInfoEx> getCameraList() {
        synchronized (cameraList) {
            // Returns a copy made under the lock; changes to it do not touch this device.
            return new ArrayList<CameraInfoEx>(cameraList);
        }
    }

    public void setCameraList(List<CameraInfoEx> cameras) {
        synchronized (cameraList) {
            // Replaces the whole list, and null empties it. Unlike addCameras, it does not set
            // each camera's back-reference to this device.
            cameraList.clear();
            if (cameras != null) {
                cameraList.addAll(cameras);
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addCameras(List cameras) {
        if (cameras == null) {
            return;
        }
        synchronized (cameraList) {
            for (Object object : cameras) {
                CameraInfoEx camera = (CameraInfoEx) object;
                // A camera on a channel already present replaces the old one, so channel numbers
                // stay unique. Each element is cast to CameraInfoEx; another type throws part way,
                // and the cameras already processed stay added.
                CameraInfoEx old = findCamera(camera.getChannelNo());
                if (old != null) {
                    cameraList.remove(old);
                }
                cameraList.add(camera);
                camera.setDeviceInfo(this);
            }
        }
    }

    public void clearCameraList() {
        synchronized (cameraList) {
            cameraList.clear();
        }
    }

    public int getCameraNum() {
        synchronized (cameraList) {
            return cameraList.size();
        }
    }

    private CameraInfoEx findCamera(int channelNo) {
        // Callers must hold the cameraList lock; the first camera on the channel wins.
        for (CameraInfoEx camera : cameraList) {
            if (camera.getChannelNo() == channelNo) {
                return camera;
            }
        }
        return null;
    }

    /** The camera on a channel, or null. */
    public CameraInfoEx getCameraByChannel(int channelNo) {
        synchronized (cameraList) {
            return findCamera(channelNo);
        }
    }

    /** The id of the first camera, for single-channel devices. */
    public String getCameraId() {
        synchronized (cameraList) {
            // null when no camera is known.
            return cameraList.isEmpty() ? null : cameraList.get(0).getCameraId();
        }
    }

    public List<CameraInfoEx> getCamerasByGroup(int group) {
        List<CameraInfoEx> result = new ArrayList<CameraInfoEx>();
        synchronized (cameraList) {
            for (CameraInfoEx camera : cameraList) {
                if (camera.groupId == group) {
                    result.add(camera);
                }
            }
        }
        return result;
    }

    public void removeCamerasByGroup(int group) {
        synchronized (cameraList) {
            // Iterator.remove keeps the loop valid while entries are dropped.
            Iterator<CameraInfoEx> iterator = cameraList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().groupId == group) {
                    iterator.remove();
                }
            }
        }
    }

    /** Number of video channels: the server's count, else the cameras known. */
    public int getChannelCount() {
        // The larger of the two server counts wins. When both are 0 the number of cameras is used:
        // three cameras give 3.
        int count = Math.max(channelNumber, channelCount);
        return count > 0 ? count : getCameraNum();
    }

    public int getChannelNumber() {
        return channelNumber;
    }
    /** Copies the server fields of another record of the same device into this one. */

    public void setDeviceInfo(DeviceInfoEx other) {
        // A null record, or this record itself, changes nothing.
        if (other == null || other == this) {
            return;
        }
        // Round-trips the other record through a Parcel, so exactly the fields writeToParcel lists
        // are copied, cameras included. A field added to one parcel method must be added to the
        // other at the same position, or every later field shifts.
        Parcel parcel = Parcel.obtain();
        try {
            other.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            readFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
        // Keeps this record's live session unless the other has one. Other logged in with id 5:
        // take 5. Other -1 and this 3: keep 3. Both -1: stay -1.
        if (other.loginId >= 0 || this.loginId < 0) {
            this.loginId = other.loginId;
            this.lastLoginSuccess = other.lastLoginSuccess;
        }
        this.status = other.status;
        // These objects are not in the parcel, so they are shared by reference with the other
        // record.
        this.statusInfo = other.statusInfo;
        this.wifiInfo = other.wifiInfo;
        this.defencePlan = other.defencePlan;
        this.onlineInfo = other.onlineInfo;
    }

    // ------------------------------------------------------------------ storage and cloud

    public int getDiskNumber() {
        return diskNum;
    }

    public void setDiskNum(int diskNum) {
        this.diskNum = diskNum;
    }

    public String getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(String diskStatus) {
        this.diskStatus = diskStatus == null ? "" : diskStatus;
    }

    /** The status code of the first disk (one character of diskStatus). */
    public String getDiskStatusCode() {
        // First character only, "" when diskStatus is empty: "01" gives "0".
        return TextUtils.isEmpty(diskStatus) ? "" : diskStatus.substring(0, 1);
    }

    /** 1 when a disk is installed and reports normal, else 0. */
    public int getStorageStatus() {
        // Prefers storageStatus, else diskStatus. Returns 1 when some character is '0' and diskNum
        // is positive: "30" with 2 disks gives 1, "33" gives 0, and any string with diskNum 0
        // gives 0.
        String status = storageStatus != null ? storageStatus : diskStatus;
        if (TextUtils.isEmpty(status) || diskNum <= 0) {
            return 0;
        }
        return status.indexOf('0') >= 0 ? 1 : 0;
    }

    public void setStorageStatus(String storageStatus) {
        this.storageStatus = storageStatus;
        // Also copied into diskStatus, because the parcel writes only diskStatus. null leaves
        // diskStatus as it was.
        if (storageStatus != null) {
            this.diskStatus = storageStatus;
        }
    }

    public boolean isFormatable() {
        // && binds before ||. The result is true when a disk exists and support_disk is not 0, or
        // whenever diskStatus is non-empty.
        return diskNum > 0 && getSupportValue("support_disk") != 0 || !TextUtils.isEmpty(diskStatus);
    }

    public void setFormatState(int formatState) {
        this.formatState = formatState;
    }

    /** Puts the status character of one storage (indexes start at 1) into diskStatus. */
    public void setFormatStatus(int position, char status) {
        // Position 1 is the first character, and 0 or a negative position also writes the first.
        // Missing characters are padded with '0': diskStatus "1" with position 3 and '2' gives
        // "102".
        int index = Math.max(0, position - 1);
        StringBuilder builder = new StringBuilder(diskStatus == null ? "" : diskStatus);
        while (builder.length() <= index) {
            builder.append('0');
        }
        builder.setCharAt(index, status);
        diskStatus = builder.toString();
        // Keeps storageStatus equal, so getStorageStatus reads the new string.
        storageStatus = diskStatus;
    }

    public int getCloudServiceStatus() {
        return cloudServiceStatus;
    }

    public void setCloudServiceStatus(int cloudServiceStatus) {
        this.cloudServiceStatus = cloudServiceStatus;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }

    public void setCloudStatus(int cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    public boolean isCloudFlagSet() {
        return cloudFlag == 1;
    }

    // ------------------------------------------------------------------ alarm, defence and switches

    public int getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public void setAlarmSoundMode(int alarmSoundMode) {
        this.alarmSoundMode = alarmSoundMode;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public boolean isDefenceOn() {
        // Any non-zero value counts as on.
        return defence != 0;
    }

    public int getDefenceMode() {
        return defenceMode;
    }

    public void setDefenceMode(int defenceMode) {
        this.defenceMode = defenceMode;
    }

    public int getOfflineNotify() {
        return offlineNotify;
    }

    public void setOfflineNotify(int offlineNotify) {
        this.offlineNotify = offlineNotify;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
        // Both fields get the same value: privateStatus is the one parcelled, and privacyStatus is
        // what shouldPausePreview and checkPreP2PRealPlay read.
        this.privacyStatus = privateStatus;
    }

    public int getCallingNoDisturb() {
        // 0 while statusInfo has not been loaded.
        return statusInfo != null ? statusInfo.getCallingenable() : 0;
    }

    /**
     * Keeps a switch state the server confirmed, under the field that the screens read for it.
     */
    public void setSwitchState(int type, int enable) {
        // Each type code writes every field read for it; for example, type 22 sets
        // balanceLightSwitch, microStatus and audioSwitch to the same value. enable is stored as
        // given, and unknown types change nothing.
        switch (type) {
            case 1: alarmStatus = enable; switchStatusType1 = enable; break;
            case 2: alarmVoiceSwitch = enable; switchStatusType2 = enable; break;
            case 3: lightStatus = enable; statusLampStatus = enable; break;
            case 6: defencePlanStatus = enable; break;
            case 7: nightVisionSwitch = enable; switchStatusType7 = enable; break;
            case 8: lightBrightnessSwitch = enable; switchStatusType8 = enable; break;
            case 9: humanDetectSwitch = enable; switchStatusType9 = enable; break;
            case 10: selfRegistrySwitch = enable; infraredLightStatus = enable; break;
            case 11: volumeSwitch = enable; switchStatusType11 = enable; break;
            case 12: voicePromptSwitch = enable; switchStatusType12 = enable; break;
            case 13: smartCoverSwitch = enable; routeLightStatus = enable; break;
            case 14: adaptiveSceneSwitch = enable; switchStatusType14 = enable; plugState = enable; break;
            case 21: secondAlarmSoundSwitch = enable; sleepStatus = enable; break;
            case 22: balanceLightSwitch = enable; microStatus = enable; audioSwitch = enable; break;
            case 23: developerModeSwitch = enable; switchStatusType23 = enable; break;
            case 25: detectorModeSwitch = enable; intelligentTrackStatus = enable; break;
            case 26: offlineDeviceNotifyStatus = enable; break;
            case 29: trackModeSwitch = enable; fullDayRecord = enable; break;
            case 32: cruisingSwitch = enable; autoSleepStatus = enable; break;
            case 34: dataRoamingEnable = enable; break;
            case 35: cellularNetworkEnable = enable; simSwitchStatus = enable; break;
            case 200: highSecuritySwitch = enable; humanDetectionEnable = enable; break;
            case 301: elecLockSwitch = enable; switchStatusType301 = enable; break;
            case 303: slotLockSwitch = enable; switchStatusType303 = enable; break;
            case 305: doorStatusSwitch = enable; switchStatusType305 = enable; alarmLightStatus = enable; break;
            case 600: powerOffRecoveryStatus = enable; break;
            default: break;
        }
    }

    public boolean isEncrypt() {
        // Only 1 counts as encrypted.
        return isEncrypt == 1;
    }

    public int getEncryptStatus() {
        return isEncrypt;
    }

    public void setEncryptStatus(int status) {
        this.isEncrypt = status;
    }

    public String getEncryptPwd() {
        return encryptPassword;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPassword = encryptPwd;
    }

    /** Sets the video password; with {@code keepOld} false the password checksum is cleared too. */
    public void setEncryptPwd(String encryptPwd, boolean keepOld) {
        this.encryptPassword = encryptPwd;
        if (!keepOld) {
            this.passwordMd5 = null;
        }
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    /** Sets the stream key; {@code fromServer} marks it as fetched from the server. */
    public void setEncryptKey(String encryptKey, boolean fromServer) {
        this.encryptKey = encryptKey;
        // A key set without fromServer leaves decryptState as it was; it is never reset here.
        if (fromServer) {
            this.decryptState = 1;
        }
    }

    /** The key the player decrypts the video with: the device password, as MediaPlayback uses it. */
    public String getSecretKey() {
        return password;
    }

    public String getPermanentKey() {
        return key;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Passes false, so passwordStatus drops to 0.
        setPassword(password, false);
    }

    /** Sets the device (verify code) password; {@code verified} tells that it logged in already. */
    public void setPassword(String password, boolean verified) {
        this.password = password;
        this.passwordStatus = verified ? 1 : 0;
    }

    public String getPasswordMd5() {
        return passwordMd5;
    }

    public void setPasswordMd5(String passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    /** The double MD5 of the safe-mode password: the encryption password's, as it is one password. */
    public String getSafeModePasswordMd5() {
        return passwordMd5;
    }

    /** Keeps the safe-mode password and its double MD5, as the screens compare it. */
    public void setSafeModePassword(String passwd, boolean plain) {
        this.safePassword = passwd;
        if (passwd == null) {
            this.passwordMd5 = null;
        } else {
            // With plain true the value is stored as is; otherwise it is hashed twice. Both paths
            // overwrite passwordMd5, which getPasswordMd5 and getSafeModePasswordMd5 share.
            this.passwordMd5 = plain ? passwd : MD5Util.getMD5String(MD5Util.getMD5String(passwd));
        }
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getExtraPassword() {
        // The encryption password first, the verify code when none is set.
        return !TextUtils.isEmpty(encryptPassword) ? encryptPassword : getVerifyCode();
    }

    public String getToken() {
        return operationCode;
    }

    public void setValidateCode(String validateCode, boolean verified) {
        this.verifyCode = validateCode;
        // verified false never clears an earlier verified state.
        if (verified) {
            this.verifyState = 1;
        }
    }

    public void updateVerifyCode(String code, boolean verified) {
        // The code becomes both the verify code and the device password.
        setValidateCode(code, verified);
        setPassword(code, verified);
    }

    /** True when the device password is the one printed on the device (its verify code). */
    public boolean usesDefaultPassword() {
        // An empty password also counts as the default.
        return TextUtils.isEmpty(password) || TextUtils.equals(password, getVerifyCode());
    }

    public boolean isVerifyCodeMode() {
        // Any value other than 1, a missing key included, means verify-code mode.
        return getSupportValue("support_modify_pwd") != 1;
    }

    public boolean isSmsVerified() {
        return verifyState == 1;
    }

    public boolean isSmsDecrypt() {
        return getSupportValue("support_remote_auth_randcode") == 1;
    }

    public boolean isSmsCodeDecrypt() {
        return isSmsDecrypt() && !isShared();
    }

    public String getUserName() {
        return userName;
    }

    // ------------------------------------------------------------------ upgrade

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public boolean shouldUpdateUpgradeStatus() {
        // True unless upgradeStatus is 0 or 1, so a status in progress is not overwritten.
        return !isUpgrading();
    }

    public void resetUpgradeState() {
        // Back to the idle state: no upgrade (-1), progress 0, no error.
        upgradeStatus = -1;
        upgradeProgress = 0;
        upgradeErrorCode = 0;
    }

    public boolean isUpgrading() {
        // 0 and 1 both count as in progress; -1 and any other value do not.
        return upgradeStatus == 0 || upgradeStatus == 1;
    }

    public int getUpgradeAvailable() {
        return upgradeAvailable;
    }

    public void setUpgradeAvailable(int upgradeAvailable) {
        this.upgradeAvailable = upgradeAvailable;
    }

    public boolean isUpgradeAvailable() {
        // isNeedUpgrade 2 alone does not count here; it counts only through upgradeAvailable,
        // which setIsNeedUpgrade raises to 1 for any positive value while it is 0.
        return upgradeAvailable > 0 || isNeedUpgrade == 1;
    }

    public void setIsNeedUpgrade(int isNeedUpgrade) {
        this.isNeedUpgrade = isNeedUpgrade;
        // Raises upgradeAvailable to 1 only while it is 0, so a larger value already stored is
        // kept.
        if (isNeedUpgrade > 0 && upgradeAvailable == 0) {
            upgradeAvailable = 1;
        }
    }

    public boolean isNeedInterimUpgrade() {
        return isNeedUpgrade == 2;
    }

    public void setUpgradeErrorCode(int upgradeErrorCode) {
        this.upgradeErrorCode = upgradeErrorCode;
    }

    public void setVersionState(int versionState) {
        this.versionState = versionState;
    }

    // ------------------------------------------------------------------ peripherals

    public List<PeripheralInfo> getPeripheralList() {
        return detectorList;
    }

    public void setPeripheralList(List<PeripheralInfo> peripheralList) {
        this.detectorList = peripheralList;
    }

    public void setQueryingPeripherals(boolean queryingPeripherals) {
        this.queryingPeripherals = queryingPeripherals;
    }

    public boolean isQueryingPeripherals() {
        return queryingPeripherals;
    }

    // ------------------------------------------------------------------ preconnect and play

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setRealPlayType(int realPlayType) {
        this.realPlayType = realPlayType;
    }

    public void setPreconnectStatus(int preconnectStatus) {
        this.preconnectStatus = preconnectStatus;
    }

    public void setPreconnectType(int preconnectType) {
        this.preconnectType = preconnectType;
    }

    public void setPreconnected(boolean preconnected) {
        this.preconnected = preconnected;
        // isPreRealPlayed mirrors the flag for readers of the public field.
        this.isPreRealPlayed = preconnected;
    }

    public void setPreconnectFailed(boolean preconnectFailed) {
        this.preconnectFailed = preconnectFailed;
    }

    public boolean isPreconnectInvalid() {
        // A failed preconnect or an offline device makes the preconnect state unusable.
        return preconnectFailed || !isOnline();
    }

    public void setPreferredStreamType(int preferredStreamType) {
        this.preferredStreamType = preferredStreamType;
    }

    /** A preconnect is worth making when the device is online, not shared and not asleep. */
    public boolean checkPreP2PRealPlay(CameraInfoEx camera) {
        // Every condition is required. Only the value 1 blocks for sleep or privacy; 0 and -1
        // pass.
        return camera != null && isOnline() && camera.isOnline() && !isShared()
                && sleepStatus != 1 && privacyStatus != 1 && !preconnectFailed;
    }

    /** Channel numbers of the net SDK start at 1 like the app's. */
    public static int toNetSdkChannelNo(int channelNo) {
        // 0 and negative numbers map to channel 1, and positive numbers pass through: 0 → 1, 3 →
        // 3.
        return channelNo <= 0 ? 1 : channelNo;
    }

    public int getLoginId() {
        return loginId;
    }

    public boolean isLastLoginSuccess() {
        return lastLoginSuccess;
    }

    public void refreshLoginStatus() {
        // Derived only from loginId; a session id of 0 counts as logged in.
        lastLoginSuccess = loginId >= 0;
    }

    /** Logs in when not yet logged in; an error is kept for the next caller. */
    public void checkLoginStatus() {
        // Skips the call when a session exists. A failure is swallowed and recorded in
        // lastLoginSuccess, so callers check isLastLoginSuccess afterwards.
        if (loginId < 0) {
            try {
                login();
            } catch (HCNetSDKException e) {
                lastLoginSuccess = false;
            }
        }
    }

    /**
     * Logs in to the device over the LAN with its user name and password (for a device found on
     * the LAN, those entered at its LAN login; else the verify code when none was set) and keeps
     * the session; returns the session id.
     */
    public synchronized int login() throws HCNetSDKException {
        // synchronized with logout: a second caller waits, then returns the session the first
        // opened instead of opening another.
        if (loginId >= 0) {
            return loginId;
        }
        // Address order: LAN IP, then the LAN record's IPv4 address, then the public IP. When all
        // are empty, the serial is passed to the SDK instead.
        String ip = !TextUtils.isEmpty(localIp) ? localIp
                : (lanDeviceInfo != null && !TextUtils.isEmpty(lanDeviceInfo.ipv4Address)) ? lanDeviceInfo.ipv4Address
                : deviceIP;
        // Port order: LAN command port, LAN record port, public command port, else 8000. Address
        // and port are chosen separately, so a LAN IP can pair with the public command port when
        // no LAN port is known.
        int port = localCmdPort > 0 ? localCmdPort : (lanDeviceInfo != null && lanDeviceInfo.port > 0)
                ? lanDeviceInfo.port : (cmdPort > 0 ? cmdPort : 8000);
        // A LAN record always supplies the credentials, even empty ones. Otherwise the password is
        // used, else the verify code; null becomes "" and an empty user becomes "admin".
        String pwd = lanDeviceInfo != null ? lanDeviceInfo.getPassword() : !TextUtils.isEmpty(password) ? password : getVerifyCode();
        String user = lanDeviceInfo != null ? lanDeviceInfo.getUserName() : userName;
        HCNetSDK sdk = AppManager.getInstance().getNetSDKInstance();
        NET_DVR_DEVICEINFO_V30 info = new NET_DVR_DEVICEINFO_V30();
        int id = sdk.NET_DVR_Login_V30(TextUtils.isEmpty(ip) ? deviceSerial : ip, port,
                TextUtils.isEmpty(user) ? "admin" : user, pwd == null ? "" : pwd, info);
        if (id < 0) {
            lastLoginSuccess = false;
            // The SDK's last error is offset by 330000: SDK error 1 is thrown as 330001.
            int error = 330000 + sdk.NET_DVR_GetLastError();
            throw new HCNetSDKException("NET_DVR_Login_V30 failed", error);
        }
        loginId = id;
        lastLoginSuccess = true;
        // A successful login marks the password as accepted (passwordStatus 1).
        passwordStatus = 1;
        return id;
    }

    public int loginNetSdk(MediaPlayer player, boolean forceLan) throws HCNetSDKException {
        return login();
    }

    public int loginNetSdk(MediaPlayback playback, boolean forceLan) throws HCNetSDKException {
        return login();
    }

    public synchronized void logout() {
        // Does nothing when not logged in. Otherwise it ends the SDK session and sets loginId to
        // -1, so the next login opens a new session; lastLoginSuccess keeps its value.
        if (loginId >= 0) {
            AppManager.getInstance().getNetSDKInstance().NET_DVR_Logout_V30(loginId);
            loginId = -1;
        }
    }

    public void logoutNetSdk(MediaPlayer player) {
        logout();
    }

    public void logoutNetSdk(MediaPlayback playback) {
        logout();
    }

    /** The CAS device record (serial, operation code, key) for CAS calls. */
    public ST_DEV_INFO toDevInfo() {
        // Builds a new record on each call; the key field takes encryptKey, not the permanent key.
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = deviceSerial;
        devInfo.szOperationCode = operationCode;
        devInfo.szKey = encryptKey;
        devInfo.enEncryptType = encryptType;
        return devInfo;
    }

    /** Fetches the device again from the server and takes its fields. */
    public void updateInfo() {
        try {
            // The fresh record replaces this one's parcelled fields through setDeviceInfo.
            DeviceInfoEx fresh = com.videogo.restful.VideoGoNetSDK.getDeviceInfo(deviceSerial);
            if (fresh != null) {
                // The server's record doesn't say whether the device came through a share; the app does.
                fresh.setShared(shared);
                // Empty secrets in the fetched record are filled from this one before the copy, so
                // the copy does not wipe them.
                if (TextUtils.isEmpty(fresh.password)) {
                    fresh.password = password;
                }
                if (TextUtils.isEmpty(fresh.verifyCode)) {
                    fresh.verifyCode = verifyCode;
                }
                if (TextUtils.isEmpty(fresh.encryptPassword)) {
                    fresh.encryptPassword = encryptPassword;
                }
                setDeviceInfo(fresh);
            }
        } catch (Exception e) {
            // keep what we have
        }
    }

    // ------------------------------------------------------------------ Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: readFromParcel reads in exactly this sequence, and both
        // CREATOR and setDeviceInfo depend on it. Only the fields listed here survive; switches,
        // LAN data, the session and most public fields are not written.
        dest.writeString(deviceSerial);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(fullModel);
        dest.writeString(fullSerial);
        dest.writeString(version);
        dest.writeString(releaseVersion);
        dest.writeString(devicePicUrl);
        dest.writeString(devicePicPrefix);
        dest.writeString(itemTag);
        dest.writeInt(status);
        dest.writeInt(netType);
        dest.writeInt(supportWifi);
        dest.writeInt(unnormalStatus);
        dest.writeInt(upnp);
        dest.writeInt(belongNo);
        dest.writeInt(belongState);
        dest.writeString(belongSerial);
        dest.writeInt(relatedDeviceCount);
        dest.writeInt(shared ? 1 : 0);
        dest.writeString(supportExt);
        dest.writeString(supportExtShort);
        dest.writeString(casIp);
        dest.writeInt(casPort);
        dest.writeInt(cmdPort);
        dest.writeInt(streamPort);
        dest.writeInt(devicePort);
        dest.writeInt(httpPort);
        dest.writeString(deviceIP);
        dest.writeString(localIp);
        dest.writeInt(localCmdPort);
        dest.writeInt(localStreamPort);
        dest.writeInt(localDevicePort);
        dest.writeInt(localHttpPort);
        dest.writeInt(diskNum);
        dest.writeString(diskStatus);
        dest.writeInt(alarmSoundMode);
        dest.writeInt(cloudServiceStatus);
        dest.writeInt(cloudStatus);
        dest.writeInt(defence);
        dest.writeInt(defenceMode);
        dest.writeInt(offlineNotify);
        dest.writeInt(privateStatus);
        dest.writeInt(isEncrypt);
        dest.writeString(encryptPassword);
        dest.writeInt(upgradeStatus);
        dest.writeInt(isNeedUpgrade);
        dest.writeString(password);
        dest.writeString(passwordMd5);
        dest.writeString(verifyCode);
        dest.writeString(encryptKey);
        dest.writeString(operationCode);
        dest.writeInt(encryptType);
        dest.writeString(mac);
        dest.writeString(userName);
        dest.writeString(type);
        dest.writeInt(cloudType);
        dest.writeInt(channelNumber);
        dest.writeString(timeZone);
        dest.writeInt(timeFormat);
        dest.writeString(language);
        dest.writeInt(alarmStatus);
        dest.writeInt(lightStatus);
        dest.writeInt(sleepStatus);
        dest.writeInt(privacyStatus);
        dest.writeString(ttsIp);
        dest.writeInt(ttsPort);
        dest.writeString(vtmDomain);
        dest.writeInt(vtmPort);
        // Locked so the camera list cannot change while it is being written.
        synchronized (cameraList) {
            // Each camera writes itself; readFromParcel rebuilds them with CameraInfoEx.CREATOR.
            dest.writeTypedList(cameraList);
        }
    }

    private void readFromParcel(Parcel in) {
        deviceSerial = in.readString();
        name = in.readString();
        model = in.readString();
        fullModel = in.readString();
        fullSerial = in.readString();
        version = in.readString();
        releaseVersion = in.readString();
        devicePicUrl = in.readString();
        devicePicPrefix = in.readString();
        itemTag = in.readString();
        status = in.readInt();
        netType = in.readInt();
        supportWifi = in.readInt();
        unnormalStatus = in.readInt();
        upnp = in.readInt();
        belongNo = in.readInt();
        belongState = in.readInt();
        belongSerial = in.readString();
        relatedDeviceCount = in.readInt();
        // 1 means shared; any other value reads as false.
        shared = in.readInt() == 1;
        // Goes through the setters so supportMap and supportShortValues are rebuilt from the
        // strings rather than left stale.
        setSupportExt(in.readString());
        setSupportExtShort(in.readString());
        casIp = in.readString();
        casPort = in.readInt();
        cmdPort = in.readInt();
        streamPort = in.readInt();
        devicePort = in.readInt();
        httpPort = in.readInt();
        deviceIP = in.readString();
        localIp = in.readString();
        localCmdPort = in.readInt();
        localStreamPort = in.readInt();
        localDevicePort = in.readInt();
        localHttpPort = in.readInt();
        diskNum = in.readInt();
        diskStatus = in.readString();
        alarmSoundMode = in.readInt();
        cloudServiceStatus = in.readInt();
        cloudStatus = in.readInt();
        defence = in.readInt();
        defenceMode = in.readInt();
        offlineNotify = in.readInt();
        privateStatus = in.readInt();
        isEncrypt = in.readInt();
        encryptPassword = in.readString();
        upgradeStatus = in.readInt();
        isNeedUpgrade = in.readInt();
        password = in.readString();
        passwordMd5 = in.readString();
        verifyCode = in.readString();
        encryptKey = in.readString();
        operationCode = in.readString();
        encryptType = in.readInt();
        mac = in.readString();
        userName = in.readString();
        type = in.readString();
        cloudType = in.readInt();
        channelNumber = in.readInt();
        timeZone = in.readString();
        timeFormat = in.readInt();
        language = in.readString();
        alarmStatus = in.readInt();
        lightStatus = in.readInt();
        sleepStatus = in.readInt();
        privacyStatus = in.readInt();
        ttsIp = in.readString();
        ttsPort = in.readInt();
        vtmDomain = in.readString();
        vtmPort = in.readInt();
        // New camera objects are built from the parcel; unlike addCameras, this does not link them
        // back to this device.
        List<CameraInfoEx> cameras = in.createTypedArrayList(CameraInfoEx.CREATOR);
        synchronized (cameraList) {
            cameraList.clear();
            if (cameras != null) {
                cameraList.addAll(cameras);
            }
        }
    }

    protected DeviceInfoEx(Parcel in) {
        // Fields not in the parcel keep their declared defaults, for example loginId and
        // preferredStreamType at -1.
        readFromParcel(in);
    }

    /**
     * Lets Intents and Bundles rebuild a record through the protected constructor.
     */
    public static final Creator<DeviceInfoEx> CREATOR = new Creator<DeviceInfoEx>() {
        @Override
        public DeviceInfoEx createFromParcel(Parcel in) {
            return new DeviceInfoEx(in);
        }

        @Override
        public DeviceInfoEx[] newArray(int size) {
            return new DeviceInfoEx[size];
        }
    };

    @Override
    public String toString() {
        // Only the serial, model and status, so log lines carry no passwords or keys.
        return "DeviceInfoEx{" + deviceSerial + ", " + model + ", status " + status + "}";
    }
}
