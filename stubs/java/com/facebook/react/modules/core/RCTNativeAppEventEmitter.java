// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Emits a named app event to JavaScript's NativeAppEventEmitter. */
public interface RCTNativeAppEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
}
