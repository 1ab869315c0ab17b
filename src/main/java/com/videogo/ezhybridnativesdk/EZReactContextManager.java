/*
 * Static registry that owns the single ReactNativeHost shared by activities and cards, plus
 * replaceable interface implementations handed out through static getters. init must run first: it
 * stores the application, bundle path interface and business package, loads native libraries and
 * starts building the React context in the background. Each interface starts with a default
 * implementation and can be swapped through its setter. sendEvent pushes events to JavaScript and
 * drops them while no context exists.
 */
package com.videogo.ezhybridnativesdk;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.facebook.soloader.SoLoader;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.NotificationModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.NotificationModuleInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UIControllerModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UIControllerModuleInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UtilModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UtilModuleInterfaceDef;

public class EZReactContextManager {
    private static Application gApplication = null;
    /**
     * Created on the first getReactNativeHost call from the fields set at that moment, and never
     * reassigned after that.
     */
    private static ReactNativeHost gReactNativeHost = null;
    private static ReactPackage gBizPackage = null;
    private static PubParamsInterface mPubParamsInterface = new PubParamsInterfaceDef();
    private static BundlePathInterface mBundlePathInterface = new BundlePathInterfaceDef();
    private static LogModuleInterface mLogModuleInterface = new LogModuleInterfaceDef();
    private static UtilModuleInterface mUtilModuleInterface = new UtilModuleInterfaceDef();
    private static UIControllerModuleInterface mUIControllerModuleInterface = new UIControllerModuleInterfaceDef();
    private static NotificationModuleInterface mNotificationModuleInterface = new NotificationModuleInterfaceDef();


    public static void init(Application app, BundlePathInterface bundlePathInterface, ReactPackage bizPackage, PubParamsInterface paramsInterface){
        gApplication = app;
        gBizPackage = bizPackage;
        // Overwrites the defaults; EZReactNativeHost falls back to its own default path interface
        // if bundlePathInterface is null.
        mBundlePathInterface = bundlePathInterface;
        mPubParamsInterface = paramsInterface;
        // Native libraries have to be loaded before the instance manager is created on the next
        // line.
        SoLoader.init(gApplication, false);
        // The fields above are set before this call because it creates the host, which captures
        // them for good.
        getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
    }

    public static PubParamsInterface getPubParamsInterface() {
        return mPubParamsInterface;
    }

    public static ReactNativeHost getReactNativeHost(){
        // Must not be reached before init, or the cached host is built with a null application and
        // business package and kept.
        if(gReactNativeHost == null){
            gReactNativeHost = new EZReactNativeHost(gApplication, mBundlePathInterface, gBizPackage);
        }
        return gReactNativeHost;
    }

    public static Application getApplication(){
        return gApplication;
    }


    /**
     * Goes through RCTNativeAppEventEmitter, unlike the card and activity broadcast paths that use
     * RCTDeviceEventEmitter; events sent before the context exists are dropped, not queued.
     */
    public static void sendEvent(String eventName, WritableMap params) {
        ReactContext reactContext = getReactNativeHost()
                .getReactInstanceManager()
                .getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(RCTNativeAppEventEmitter.class)
                    .emit(eventName, params);
        }
    }


    /**
     * These setters can be called at any time; each getter returns whichever implementation was
     * last set.
     */
    public static void setLogModule(LogModuleInterface logModuleInterface){
        mLogModuleInterface = logModuleInterface;
    }

    public static LogModuleInterface getLogModuleInterface(){
        return mLogModuleInterface;
    }

    public static void setUtilModule(UtilModuleInterface utilModuleInterface){
        mUtilModuleInterface = utilModuleInterface;
    }

    public static UtilModuleInterface getUtilModuleInterface(){
        return mUtilModuleInterface;
    }

    public static void setUIControllerModule(UIControllerModuleInterface moduleInterface){
        mUIControllerModuleInterface = moduleInterface;
    }

    public static UIControllerModuleInterface getUIControllerModuleInterface(){
        return mUIControllerModuleInterface;
    }

    public static void setNotificationModuleInterface(NotificationModuleInterface moduleInterface){
        mNotificationModuleInterface = moduleInterface;
    }

    public static NotificationModuleInterface getNotificationModuleInterface(){
        return mNotificationModuleInterface;
    }

}
