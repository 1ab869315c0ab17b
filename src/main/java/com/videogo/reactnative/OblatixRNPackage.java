/*
 * React Native package that exposes the app's bridge module to the JavaScript side. Each call
 * creates a new OblatixRNManager bound to the context React passes in, so no module instance is
 * shared between contexts.
 */
package com.videogo.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's business package for the hybrid screens: registers the "OblatixRNBridge" module.
 */
public class OblatixRNPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new OblatixRNManager(reactContext));
        return modules;
    }
}
