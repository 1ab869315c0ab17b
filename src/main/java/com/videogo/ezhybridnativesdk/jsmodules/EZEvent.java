/*
 * React Native JavaScript module interface; each emit call becomes a JavaScript call with the
 * event name, root tag and data.
 */
package com.videogo.ezhybridnativesdk.jsmodules;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * JavaScript module that gets events meant for one root view, named by its root tag.
 */
public interface EZEvent extends JavaScriptModule {
    void emit(String eventName, int rootTag, Object data);
}
