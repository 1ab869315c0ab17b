/*
 * Lets React Native JavaScript drive navigation: close the current screen, open another React
 * Native screen in EZReactActivity, or ask native code to route to a native screen. The first two
 * act directly on the bridge's current activity, while native routing is handed to the
 * UIControllerModuleInterface obtained from EZReactContextManager.
 */
package com.videogo.ezhybridnativesdk.nativemodules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.videogo.ezhybridnativesdk.EZReactActivity;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UIControllerModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UIControllerModuleInterfaceDef;

public class UIControllerModule extends ReactContextBaseJavaModule {
    private UIControllerModuleInterface mUIControllerModuleInterface = new UIControllerModuleInterfaceDef();

    public UIControllerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mUIControllerModuleInterface = EZReactContextManager.getUIControllerModuleInterface();
    }

    @Override
    public String getName() {
        return "EZHybridNativeUIControllerModule";
    }

    /** 回到原生上一页, 结束当前界面 */
    @ReactMethod
    public void popNativeNavigation() {
        // With no current activity, as when the app is backgrounded, the call does nothing.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    /** 开启RN */
    @ReactMethod
    public void startReactNative(String biz, String entry, ReadableMap params){
        // Returning here avoids building an intent with no activity to launch it from.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("biz", biz);
        intent.putExtra("entry", entry);
        if (params != null) {
            // The map is converted to a Bundle and merged after biz and entry, so a params key
            // named biz or entry replaces those values.
            intent.putExtras(Arguments.toBundle(params));
        }
        // Always opens EZReactActivity, which reads biz and entry from these extras.
        intent.setClass(currentActivity, EZReactActivity.class);
        currentActivity.startActivity(intent);
    }


    /** 开启原生界面
     * 由接收的方法处理跳转到哪个原生界面*/
    @ReactMethod
    public void startNative(String entry, String params){
        // The current activity may be null here and is passed as is, so the handler must cope with
        // that; params stays an unparsed string.
        mUIControllerModuleInterface.nativeRouterHandler(getCurrentActivity(), entry, params);
    }
}
