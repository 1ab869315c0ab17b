/*
 * Launches React Native business pages and acts as the app's React Native provider. Each static
 * opener builds an explicit Intent for EZReactBizActivity and starts it from the caller's Context.
 * The "biz" extra picks the module, "entry" picks the page inside it, and the remaining extras
 * carry page parameters; startDeviceSetting is the one opener that goes through the router
 * instead. The instance side keeps the Context given to init and uses it for bundle checks and for
 * setting up EZReactContextManager, so init must run before those calls. Session changes reach
 * React Native listeners as an RNMessageEvent on the default EventBus.
 */
package com.videogo.reactnative;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.nativemodules.BundleManager;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterfaceDef;
import com.videogo.reactnative.eventbus.RNMessageEvent;
import com.oblatix.xrouter.XRouter;
import com.videogo.xrouter.navigator.DeviceNavigator;
import com.videogo.xrouter.service.ReactNativeProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers this provider with the router under this path, so other modules can obtain it through
 * the ReactNativeProvider interface without a compile-time reference to this class.
 */
@Route(path = "/reactnative/ReactNativeProvider", extras = 9)
public class RNActivityUtils implements ReactNativeProvider{

    /**
     * Set only by init and read by the bundle and React-context methods; it stays null until init
     * runs.
     */
    private Context appContext;

    /**
     * 添加设备
     * @param isLanScan 是否是局域网扫码添加设备
     */
    public static void openAddDevice(Context context, boolean isLanScan) {
        // None of the openers adds FLAG_ACTIVITY_NEW_TASK, so context should normally be an
        // Activity; Android can reject starting an activity from an application Context without
        // that flag.
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "ModuleAddDevice");
        intent.putExtra("entry", "index");
        // The cast picks the Bundle overload of putExtra; a bare null matches several overloads
        // and would not compile.
        intent.putExtra("configParam", (Bundle)null);

        // Stored as an int, not a boolean: true gives 1 and false gives 0, so the page must read
        // it as a number.
        intent.putExtra("isSupportLAN", isLanScan ? 1 : 0);

        context.startActivity(intent);
    }

    /**
     * 六网连接模式
     */
    public static void openWlbConnectMode(Context context, String subSerial, String devType) {
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "ModuleAddDevice");
        intent.putExtra("entry", "wlbConnectModePage");
        // Same module as openAddDevice but a different entry page, carrying the sub-device serial
        // and type instead of the LAN flag.
        intent.putExtra("subSerial", subSerial);
        intent.putExtra("devType", devType);
        context.startActivity(intent);
    }
    /**
     * 六网：检测SIM卡状态
     */
    public static void openWlbCheckSimState(Context context, String subSerial, String devType) {
        // Same extras as openWlbConnectMode; only the entry page differs.
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "ModuleAddDevice");
        intent.putExtra("entry", "wlbCheckSIMStatePage");
        intent.putExtra("subSerial", subSerial);
        intent.putExtra("devType", devType);
        context.startActivity(intent);
    }

    /**
     * 打开PIR设置页面
     */
    public static void openPirSetting(Context context,
                                      String serial,
                                      String entry,
                                      boolean isFromSetting) {
        // The static flag keeps the value as given, while the "isFromSetting" extra below carries
        // its negation: passing true stores true here and false in the Intent.
        OblatixRNManager.mIsFromDeviceSetting = isFromSetting;
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "ModulePIRSetting");
        intent.putExtra("entry", entry);
        intent.putExtra("subSerial", serial);
        // The channel number is fixed at 1 for this page whatever the device.
        intent.putExtra("channelNo", 1);
        intent.putExtra("isFromSetting", !isFromSetting);
        // A serial unknown to DeviceManager yields null, and the page is then told the device is
        // not battery-powered.
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(serial);
        boolean isWireless = false;
        if (deviceInfo != null) {
            // Any positive support value counts as battery managed; 0 or a negative value leaves
            // isWireless false.
            if (deviceInfo.getSupportValue("support_battery_manage") > 0) {
                isWireless = true;
            }
        }
        // The extra key is spelled "isBatterry", and the page must read that exact key.
        intent.putExtra("isBatterry", isWireless);
        context.startActivity(intent);
    }

    /**
     * 进入猫眼模块底部标签管理
     */
    public static void openMarkList(Context context,
                                     String serial,
                                     int channelNo,
                                     WritableArray memberImgs,
                                     WritableArray imgFaceTokens,
                                     String faceToken,
                                     String memberId){
        Intent intent = new Intent(context, EZReactBizActivity.class);
        // Both React arrays are copied into String[] so they can travel through the String[]
        // putExtra overload; a null array throws NullPointerException here.
        final String[] imgFaceTokensArray = new String[imgFaceTokens.size()];
        for (int i = 0; i < imgFaceTokens.size(); ++i) {
            imgFaceTokensArray[i] = imgFaceTokens.getString(i);
        }

        final String[] memberArray = new String[memberImgs.size()];
        for (int i = 0; i < memberImgs.size(); ++i) {
            memberArray[i] = memberImgs.getString(i);
        }

        intent.putExtra("biz", "DeviceCatEye");
        intent.putExtra("entry", "markList");
        intent.putExtra("subSerial", serial);
        intent.putExtra("channelNo", channelNo);
        // The two arrays are filled separately, so their lengths and indexes match only if the
        // caller passed matching arrays.
        intent.putExtra("memberImgs", memberArray);
        intent.putExtra("imgFaceTokens", imgFaceTokensArray);
        intent.putExtra("faceToken", faceToken);
        intent.putExtra("memberId", memberId);

        context.startActivity(intent);
    }

    /**
     * Opens the index page of the "DeviceW3" module, passing the device's name, firmware version
     * and detector add/delete support value.
     */
    public static void startW3Activity(Context context,
                                    String subSerial,
                                    String devName,
                                    String devVersion,
                                    int supportAddDelDetector) {

        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "DeviceW3");
        intent.putExtra("entry", "index");
        intent.putExtra("subSerial", subSerial);
        intent.putExtra("devName", devName);
        intent.putExtra("devVersion", devVersion);
        intent.putExtra("supportAddDelDetector", supportAddDelDetector);

        context.startActivity(intent);

    }

    /**
     * Reuses the add-device module but marks the visit as coming from settings, so the power-mode
     * page is reached for an existing device.
     */
    public static void openDoorbellPowerMode(Context context, String subSerial, int chimeType) {
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "ModuleAddDevice");
        intent.putExtra("entry", "doorbellPowerModePage");
        intent.putExtra("subSerial", subSerial);
        // Unlike openPirSetting, the flag here is always true.
        intent.putExtra("isFromSetting", true);
        intent.putExtra("chimeType", chimeType);
        context.startActivity(intent);
    }

    /**
     * The keyboard and its host device travel under separate keys, with the host under the shared
     * "subSerial" key.
     */
    public static void openKeyboardAlert(Context context,
                                  String keyboardSerial,
                                  String deviceSerial) {

        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "DeviceAlertKeyboard");
        intent.putExtra("entry", "index");
        intent.putExtra("keyboardSerial", keyboardSerial);
        intent.putExtra("subSerial", deviceSerial);

        context.startActivity(intent);
    }

    public static void openDeviceGuide(Context context,
                                           String subSerial,
                                           String imageUrl,
                                           String text) {

        Intent intent = new Intent(context, EZReactBizActivity.class);
        // Same module as openKeyboardAlert, but the "deviceInit" entry shows an image and text
        // passed by the caller.
        intent.putExtra("biz", "DeviceAlertKeyboard");
        intent.putExtra("entry", "deviceInit");
        intent.putExtra("subSerial", subSerial);
        intent.putExtra("deviceInitImageUrl", imageUrl);
        intent.putExtra("deviceInitText", text);

        context.startActivity(intent);
    }

    /**
     * Only the serial is passed; the "deviceLogs" page of the "DeviceA1S" module gets everything
     * else on its own.
     */
    public static void openDeviceLogs(Context context, String deviceSerial) {
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "DeviceA1S");
        intent.putExtra("entry", "deviceLogs");
        intent.putExtra("subSerial", deviceSerial);

        context.startActivity(intent);
    }

    public static void openLanguageSetting(Context context,
                                           String subSerial,
                                           String language,
                                           String selectedLanguage) {
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "DeviceA1S");
        intent.putExtra("entry", "languageSetting");
        intent.putExtra("subSerial", subSerial);
        intent.putExtra("language", language);
        // The chosen language goes under the short key "selectedLan", next to the full "language"
        // value.
        intent.putExtra("selectedLan", selectedLanguage);

        context.startActivity(intent);
    }

    /**
     * Opens the "TimeTask" entry of the socket module; the Main variant below sends the same
     * extras.
     */
    public static void openDeviceSocketTimeTask(Context context,
                                                String deviceSerial,
                                                String name,
                                                String version,
                                                int zoneId,
                                                int status) {
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "DeviceSocket");
        intent.putExtra("entry", "TimeTask");
        intent.putExtra("subSerial",deviceSerial);
        intent.putExtra("devName", name);
        // The zoneId parameter is sent under the "onlineState" key and status under
        // "capacityEnable", so the page reads them by those names.
        intent.putExtra("onlineState", zoneId);
        intent.putExtra("capacityEnable", status);
        intent.putExtra("devVersion", version);

        context.startActivity(intent);
    }

    /**
     * Same extras as openDeviceSocketTimeTask, with entry "Main".
     */
    public static void openDeviceSocketMain(Context context,
                                            String deviceSerial,
                                            String name,
                                            String version,
                                            int zoneId,
                                            int status) {
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "DeviceSocket");
        intent.putExtra("entry", "Main");
        intent.putExtra("subSerial",deviceSerial);
        intent.putExtra("devName", name);
        intent.putExtra("onlineState", zoneId);
        intent.putExtra("capacityEnable", status);
        intent.putExtra("devVersion", version);

        context.startActivity(intent);
    }

    /**
     * Opens the native settings page of a just-added device; the route needs only the serial.
     */
    public static void startDeviceSetting(Context context, String deviceSerial, String deviceType) {
        // The context and deviceType parameters are not used on this path.
        XRouter.getRouter().create(DeviceNavigator.class).toDeviceSettingActivity(deviceSerial);
    }

    /**
     * Main page of a smart socket.
     */
    public static void startPlugActivity(Context context,
                                         String deviceSerial,
                                         String name,
                                         String userName,
                                         String devModel,
                                         int capacityEnable) {
        // Shares module and entry with openDeviceSocketMain but sends user name and model in place
        // of version and online state.
        Intent intent = new Intent(context, EZReactBizActivity.class);
        intent.putExtra("biz", "DeviceSocket");
        intent.putExtra("entry", "Main");
        intent.putExtra("subSerial", deviceSerial);
        intent.putExtra("devName", name);
        intent.putExtra("userName", userName);
        intent.putExtra("devModel", devModel);
        intent.putExtra("capacityEnable", capacityEnable);

        context.startActivity(intent);
    }

    /**
     * Must be called before initBundleInfo, checkBundleInfo or initReactContextManager, all of
     * which read appContext.
     */
    @Override
    public void init(Context context) {
        appContext = context;
    }

    /**
     * 发送rn消息
     * @param extra dispatchEvent 发送的额外参，字符串格式
     */
    @Override
    public void sendRNSessionEvent(String extra) {
        // Builds {type: "updateParams", params: {sessionId: extra}} for the React side; a null or
        // empty extra is still posted.
        WritableMap map = new WritableNativeMap();
        map.putString("type", "updateParams");
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString("sessionId", extra);
        map.putMap("params",writableMap);
        // Posted on the default EventBus, so only subscribers registered there for RNMessageEvent
        // receive it.
        EventBus.getDefault().post(new RNMessageEvent(map));
        // a signed-in session asks the server whether newer bundles are out
        if (!TextUtils.isEmpty(extra) && appContext != null) {
            // Skipped when appContext is null, so a session event that arrives before init does
            // not trigger a bundle check.
            checkBundleInfo();
        }
    }

    /**
     * 初始化本地 bundle 信息
     */
    @Override
    public void initBundleInfo() {
        // Delegates to BundleManager with the stored Context; until init runs, that Context is
        // null.
        BundleManager.initBundleInfo(appContext);
    }

    /**
     * 检查 RN bundle 信息
     */
    @Override
    public void checkBundleInfo() {
        // Also called from sendRNSessionEvent whenever a non-empty session id arrives after init.
        BundleManager.checkBundleInfo(appContext);
    }

    /**
     * 初始化RN上下文管理器
     */
    @Override
    public void initReactContextManager() {
        // appContext must be set by init first, otherwise getApplicationContext throws
        // NullPointerException; the cast requires the application Context to be an Application.
        EZReactContextManager.init(
                (Application) appContext.getApplicationContext(),
                new BundlePathInterfaceDef(),
                new OblatixRNPackage(),
                new ImplPubParams()
        );

        // The module implementations are registered after EZReactContextManager.init returns, each
        // replacing whatever that setter held before.
        EZReactContextManager.setLogModule(new ImplLogModule());
        EZReactContextManager.setUtilModule(new ImplUtilModule());
        EZReactContextManager.setNotificationModuleInterface(new ImplNotificationModule());
        EZReactContextManager.setUIControllerModule(new ImplUIControllerModule());
    }


}
