/*
 * Carries the parameters of one device-configuration flow between screens: serial, verify code,
 * device type, Wi-Fi credentials, supported connection modes and a nested DeviceConfigInfo. It
 * travels two ways. The Intent constructor and toIntent copy a subset of fields under matching
 * extra keys. The class-level Parcel annotation with field serialization lets
 * DeviceConfigPrama$$Parcelable parcel the whole object. chimeType, the Wi-Fi speed and strength,
 * foceLineConnect, wifiMac, deviceMac and addFromQRcode are not among the extras, so they survive
 * a screen change only through parcelling. Several getters derive their answer from
 * deviceConfigration and fall back to false or 0 when it is null.
 */
package com.videogo.pre.model.device;

import android.content.Intent;

import com.videogo.util.LogUtil;

import org.parceler.Parcel;
import org.parceler.Parcels;

/**
 * Function: 配置设备信息
 */
@Parcel(value = Parcel.Serialization.FIELD)
public class DeviceConfigPrama {

    private static final String TAG = "DeviceConfigPrama";

    public static final String FROM_PAGE = "from_page";
    public static final int FROM_PAGE_SERIES_NUM_SEARCH_ACTIVITY = 1;

    /**
     * Fields are package-private so DeviceConfigPrama$$Parcelable in the same package can read and
     * assign them directly. Renaming or adding one means changing its write and read there too.
     */
    int chimeType = 0;
    int mWifiSpeed;
    int mWifiStrength;
    /**
     * Neither Intent path touches this flag, so it is set only through its setter or parcelling.
     */
    boolean foceLineConnect = false;
    String deviceId;
    String verifycode;
    String deviceType;
    String wifiMac;
    String wiwiSSid;
    String wifiPassword;
    boolean isSupportWifi;//是否支持wifi连接
    boolean isSupportLine;//是否支持有线连接
    boolean isSupportAp;//是否支持ap连接
    boolean isSupportSoudWave;//是否支持声波配置
    boolean isFromDeviceSetting;//是否是从设备设置跳转过来的
    boolean isFromAddDevice;//是否从添加设备跳过来的
    DeviceConfigInfo deviceConfigration;//设备配置信息
    String deviceVersion;
    boolean isDebugSendSadp;
    int fromPage;
    boolean manualVerifyCode;//是否手动输入验证码
    String deviceMac;//有线连接的mac
    boolean addFromQRcode;
    int configMode;//配置模式

    /**
     * Sets only the five given values, leaving Wi-Fi, capability flags and deviceConfigration at
     * their defaults. Getters backed by deviceConfigration then return false or 0.
     */
    public DeviceConfigPrama(String deviceId, String verifycode, String deviceType, String deviceMac, boolean addFromQRcode) {
        this.deviceId = deviceId;
        this.verifycode = verifycode;
        this.deviceType = deviceType;
        this.deviceMac = deviceMac;
        this.addFromQRcode = addFromQRcode;

    }
    /**
     * Reads back what toIntent writes, key for key. A key string changed on one side and not the
     * other silently yields the default here. Missing extras give true for wired support, Wi-Fi
     * support and isDebugSendSadp; false for sound wave, AP, device-setting and manual code; and 0
     * for configMode and fromPage.
     */
    public DeviceConfigPrama(Intent intent) {
        this.deviceId = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        this.verifycode = intent.getStringExtra("com.homeldlcEXTRA_VERIFY_CODE");
        this.wiwiSSid = intent.getStringExtra("com.homeldlc.EXTRA_WIFI_SSID");
        this.wifiPassword = intent.getStringExtra("com.homeldlc.EXTRA_WIFI_PWD");
        this.deviceType = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_TYPE");
        this.isSupportLine = intent.getBooleanExtra("com.homeldlc.EXTRA_SUPPORT_NET_WORK",true);
        this.isSupportWifi = intent.getBooleanExtra("com.homeldlc.EXTRA_SUPPORT_WIFI", true);
        this.isSupportSoudWave = intent.getBooleanExtra("com.homeldlc.EXTRA_DEVICE_CONFIG_SUPPORT_VOICE_WAVE", false);
        this.isDebugSendSadp = intent.getBooleanExtra("com.homeldlc.EXTRA_DEVICE_CONFIG_SUPPORT_SMART", true);
        // The extra holds a Parcelable wrapper, so Parcels.unwrap returns the DeviceConfigInfo
        // inside it.
        this.deviceConfigration = Parcels.unwrap(intent.getParcelableExtra("com.homeldlc.EXTRA_DEVICE_CONFIG_INFO"));
        // The ADD_FROM_QRCODE extra feeds isFromAddDevice. addFromQRcode itself arrives only
        // through the other constructor, its setter or parcelling.
        this.isFromAddDevice = intent.getBooleanExtra("com.homeldlc.ADD_FROM_QRCODE",false);
        this.configMode = intent.getIntExtra("com.homeldlc.EXTRA_CONFIG_TYPE",0);
        this.isSupportAp = intent.getBooleanExtra("com.homeldlc.EXTRA_SUPPORT_AP",false);
        this.fromPage = intent.getIntExtra("com.homeldlcEXTRA_FROM_PAGE",0);
        deviceVersion = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_VERSION");
        isFromDeviceSetting = intent.getBooleanExtra("com.homeldlc.EXTRA_IS_FROM_DEVICE_SETTING", false);
        this.manualVerifyCode = intent.getBooleanExtra("com.homeldlc.MANUAL_VERIFY_CODE",false);
        LogUtil.debugLog(TAG, "serialNo = " + this.deviceId
                + ",wifiSSID = " + this.wiwiSSid + ",isSupportNetWork " + isSupportLine + ",isSupportWifi " + isSupportWifi
        + ",isFromDeviceSetting = " + ",deviceType=" + deviceType);

    }
    /**
     * Writes the same keys the Intent constructor reads and returns the passed intent itself, so
     * calls can be chained. deviceConfigration is wrapped with Parcels.wrap so it can ride as a
     * Parcelable extra.
     */
    public Intent toIntent(Intent intent) {
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID",this.deviceId);
        intent.putExtra("com.homeldlcEXTRA_VERIFY_CODE",this.verifycode);
        intent.putExtra("com.homeldlc.EXTRA_WIFI_SSID",this.wiwiSSid);
        intent.putExtra("com.homeldlc.EXTRA_WIFI_PWD",this.wifiPassword);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_TYPE", this.deviceType);
        intent.putExtra("com.homeldlc.EXTRA_SUPPORT_NET_WORK",this.isSupportLine);
        intent.putExtra("com.homeldlc.EXTRA_SUPPORT_WIFI", this.isSupportWifi);
        // The raw field is stored here, while isSupportSoudWave() ignores this field and asks
        // deviceConfigration instead.
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_CONFIG_SUPPORT_VOICE_WAVE", this.isSupportSoudWave);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_CONFIG_SUPPORT_SMART", this.isDebugSendSadp);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_CONFIG_INFO", Parcels.wrap(this.deviceConfigration));
        intent.putExtra("com.homeldlc.ADD_FROM_QRCODE",this.isFromAddDevice);
        intent.putExtra("com.homeldlc.EXTRA_CONFIG_TYPE",this.configMode);
        intent.putExtra("com.homeldlc.EXTRA_SUPPORT_AP",this.isSupportAp);
        intent.putExtra("com.homeldlcEXTRA_FROM_PAGE",this.fromPage);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_VERSION", deviceVersion);
        intent.putExtra("com.homeldlc.EXTRA_IS_FROM_DEVICE_SETTING", isFromDeviceSetting);
        intent.putExtra("com.homeldlc.MANUAL_VERIFY_CODE",manualVerifyCode);
        return intent;
    }

    public boolean isFoceLineConnect() {
        return foceLineConnect;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isAddFromQRcode() {
        return addFromQRcode;
    }

    public void setAddFromQRcode(boolean addFromQRcode) {
        this.addFromQRcode = addFromQRcode;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getWiwiSSid() {
        return wiwiSSid;
    }

    public void setWiwiSSid(String wiwiSSid) {
        this.wiwiSSid = wiwiSSid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public boolean isSupportWifi() {
        return isSupportWifi;
    }

    public void setSupportWifi(boolean supportWifi) {
        isSupportWifi = supportWifi;
    }

    public boolean isSupportLine() {
        return isSupportLine;
    }

    public void setSupportLine(boolean supportLine) {
        isSupportLine = supportLine;
    }

    /**
     * True when the flag is set or when deviceConfigration reports AP mode 2. A flag of false with
     * mode 2 still gives true. With no deviceConfigration the mode is 0, so only the flag counts.
     */
    public boolean isSupportAp() {
        return isSupportAp || (getSupportApMode() == 2);
    }

    public void setSupportAp(boolean supportAp) {
        isSupportAp = supportAp;
    }

    /**
     * Derived only from deviceConfigration, ignoring the isSupportSoudWave field, and false when
     * deviceConfigration is null.
     */
    public boolean isSupportSoudWave() {
        return deviceConfigration != null && deviceConfigration.isSupportNewSoundWave();
    }

    public boolean isFromDeviceSetting() {
        return isFromDeviceSetting;
    }

    public void setFromDeviceSetting(boolean fromDeviceSetting) {
        isFromDeviceSetting = fromDeviceSetting;
    }

    public boolean isFromAddDevice() {
        return isFromAddDevice;
    }

    public void setFromAddDevice(boolean fromAddDevice) {
        isFromAddDevice = fromAddDevice;
    }

    public DeviceConfigInfo getDeviceConfigration() {
        return deviceConfigration;
    }

    public void setDeviceConfigration(DeviceConfigInfo deviceConfigration) {
        this.deviceConfigration = deviceConfigration;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public boolean isDebugSendSadp() {
        return isDebugSendSadp;
    }

    public void setDebugSendSadp(boolean debugSendSadp) {
        isDebugSendSadp = debugSendSadp;
    }

    /**
     * Returns 0 when no deviceConfigration is attached, which isSupportAp does not count as mode
     * 2.
     */
    public int getSupportApMode() {
        return deviceConfigration == null ? 0 : deviceConfigration.getSupportApMode();
    }

    public int getChimeType() {
        return chimeType;
    }

    public void setChimeType(int chimeType) {
        this.chimeType = chimeType;
    }

    /**
     * Uses the same null fallback: 0 without deviceConfigration.
     */
    public int getSupportQrAdd() {
        return deviceConfigration != null ? deviceConfigration.getSupportQrCode() : 0;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public boolean isManualVerifyCode() {
        return manualVerifyCode;
    }

    public void setManualVerifyCode(boolean manualVerifyCode) {
        this.manualVerifyCode = manualVerifyCode;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public int getmWifiStrength() {
        return mWifiStrength;
    }

    public void setmWifiStrength(int mWifiStrength) {
        this.mWifiStrength = mWifiStrength;
    }

    public int getmWifiSpeed() {
        return mWifiSpeed;
    }

    public void setmWifiSpeed(int mWifiSpeed) {
        this.mWifiSpeed = mWifiSpeed;
    }

    public void setFoceLineConnect(boolean foceLineConnect) {
        this.foceLineConnect = foceLineConnect;
    }

    /**
     * DeviceConfigPrama$$Parcelable.read needs this constructor: it creates an empty instance and
     * then assigns each field.
     */
    public DeviceConfigPrama() {
    }
}
