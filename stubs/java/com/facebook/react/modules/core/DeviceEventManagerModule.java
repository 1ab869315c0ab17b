// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Holds the JS module that gets device events; ReactContext.getJSModule hands it to the context's listeners. */
public final class DeviceEventManagerModule {

    /** Emits a named event to JavaScript's DeviceEventEmitter. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    /**
     * This class cannot be created here, unlike React Native, where DeviceEventManagerModule is a
     * native module with a public constructor.
     */
    private DeviceEventManagerModule() {
    }
}
