/*
 * Starts the screens of the device-adding flow. It either builds an explicit Intent for a class in
 * this module or asks an XRouter navigator for a screen defined elsewhere. Launchers that pass a
 * DeviceConfigPrama wrap it with Parceler under the shared extra key
 * com.homeldlc.EXTRA_DEVICECONFIGPRAMA, so a receiving screen must read that same key and unwrap
 * it. The web page helpers assemble a URL from server settings and hand it to the web view
 * navigator.
 */
package com.videogo.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatix.xrouter.XRouter;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.add.device.confwifi.GatherWifiInfoActivity;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.add.device.step.LineConnectgIntroduceActivity;
import com.videogo.constant.UrlManager;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.xrouter.navigator.DeviceNavigator;
import com.videogo.xrouter.navigator.MainNavigator;
import com.videogo.xrouter.navigator.WebNavigator;

import org.parceler.Parcels;

public class ActivityUtil {
    private static final String TAG = ActivityUtil.class.getName();

    public static void startProbeActivity(String deviceSerialNo, String deviceVerifyCode, String sceneCode, String moduleId, String apSSID) {
        XRouter.getRouter().create(DeviceNavigator.class).toAddProbeActivity(deviceSerialNo, deviceVerifyCode, sceneCode, moduleId, apSSID);
    }

    public static void startSeriesNumSearch(Context ctx, String deviceSerialNo, String deviceVerifyCode, String sceneCode, String apSSID) {
        // The config is built from the scanned values. The manual variant below instead starts
        // from an empty config marked as not coming from a QR code.
        DeviceConfigPrama deviceConfigPrama = new DeviceConfigPrama(deviceSerialNo, deviceVerifyCode, sceneCode, apSSID, true);
        Intent intent = new Intent(ctx, SeriesNumSearchActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(deviceConfigPrama));
        ctx.startActivity(intent);
    }

    public static void startSeriesNumSearchManual(Context ctx) {
        DeviceConfigPrama deviceConfigPrama = new DeviceConfigPrama();
        deviceConfigPrama.setAddFromQRcode(false);
        Intent intent = new Intent(ctx, SeriesNumSearchActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(deviceConfigPrama));
        ctx.startActivity(intent);
    }

    public static void openMainTab() {
        XRouter.getRouter().create(MainNavigator.class).toMainTabActivity();
    }

    /**
     * 占位用
     */
    public static void emptyActionOne(){

    }

    /**
     * 占位用
     */
    public static void emptyActionTwo(){

    }

    /**
     * Generic form of the other launchers: any activity class receives the config under the shared
     * extra key.
     */
    public static void startActivityWithConfig(Context ctx, Class targetActivity, DeviceConfigPrama deviceConfigPrama){
        Intent intent = new Intent(ctx, targetActivity);
        intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(deviceConfigPrama));
        ctx.startActivity(intent);
    }

    public static void startAutoWifiConnecting(Context ctx, Bundle bundle){
        Intent intent = new Intent(ctx, AutoWifiConnectingActivity.class);
        // Every extra of the bundle is copied as it is; this method wraps no config of its own.
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public static void openIntroduceWebPage() {
        String url = LocalInfo.getInstance().getServerUrl(false) + "/ysMobile/view/introduce.html";
        VideoGoNetSDK.getInstance();
        // The query string starts with the session id from VideoGoNetSDK, followed by UrlManager's
        // extra parameters, giving server + /ysMobile/view/introduce.html?sessionId=<id><extra>.
        String params = "?sessionId=" + VideoGoNetSDK.getSessionId() + UrlManager.URL_EXTRA_PARAMS;
        if(!TextUtils.isEmpty(params)){
            url = url + params;
        }
        XRouter.getRouter().create(WebNavigator.class).toWebViewActivity(url);

    }

    public static void openUrlManagerPage() {
        UrlManager.getInstance();
        String url = UrlManager.getUrl(UrlManager.URL_KEY_PAGE);
        String params = "?7#7";
        if(!TextUtils.isEmpty(params)){
            url = url + params;
        }
        XRouter.getRouter().create(WebNavigator.class).toWebViewActivity(url);
    }

    /**
     * 跳转有线设备激活
     * @param ctx
     * @param deviceConfigPrama
     */
    public static void startLineConnectIntroduce(Context ctx, DeviceConfigPrama deviceConfigPrama){
        Intent intent = new Intent(ctx, LineConnectgIntroduceActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(deviceConfigPrama));
        // Besides the wrapped config, this puts FROM_PAGE_ROUTER under the introduce screen's own
        // EXTRA_FROM_PAGE key.
        intent.putExtra(LineConnectgIntroduceActivity.EXTRA_FROM_PAGE, LineConnectgIntroduceActivity.FROM_PAGE_ROUTER);
        ctx.startActivity(intent);
    }

    public static void openWebView(String url){
        XRouter.getRouter().create(WebNavigator.class).toWebViewActivity(url);
    }

    public static void startGatherWifiInfo(Context ctx){
        // No extras are passed, so the Wi-Fi screen starts without a config.
        ctx.startActivity(new Intent(ctx, GatherWifiInfoActivity.class));
    }
}
