// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** A set of native modules that a React instance registers when its context is made. */
public interface ReactPackage {
    /**
     * Unlike React Native's ReactPackage, this stub declares no createViewManagers.
     */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
