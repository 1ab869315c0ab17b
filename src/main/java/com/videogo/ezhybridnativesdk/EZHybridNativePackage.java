/*
 * React Native package that hands the bridge four native modules, each built with the given
 * application context. Every call creates a new list and new module instances, so nothing is
 * shared between contexts. JavaScript looks the modules up by their names, not by their position
 * in this list.
 */
package com.videogo.ezhybridnativesdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.videogo.ezhybridnativesdk.nativemodules.LogModule;
import com.videogo.ezhybridnativesdk.nativemodules.NotificationModule;
import com.videogo.ezhybridnativesdk.nativemodules.UIControllerModule;
import com.videogo.ezhybridnativesdk.nativemodules.UtilModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own package: the log, notification, UI controller and util modules that JavaScript reaches as
 * "EZHybridNative...Module".
 */
public class EZHybridNativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new LogModule(reactContext));
        modules.add(new NotificationModule(reactContext));
        modules.add(new UIControllerModule(reactContext));
        modules.add(new UtilModule(reactContext));
        return modules;
    }
}
