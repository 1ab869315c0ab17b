/*
 * Bridges JavaScript notifications to native code: the EZHybridNativeNotificationModule module
 * hands each JSON string to the NotificationModuleInterface obtained from EZReactContextManager at
 * construction.
 */
package com.videogo.ezhybridnativesdk.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.NotificationModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.NotificationModuleInterfaceDef;

public class NotificationModule extends ReactContextBaseJavaModule {
    private NotificationModuleInterface mNotificationModuleInterface = new NotificationModuleInterfaceDef();

    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The manager's instance overrides the field default, so it receives every notification.
        mNotificationModuleInterface = EZReactContextManager.getNotificationModuleInterface();
    }

    @Override
    public String getName() {
        return "EZHybridNativeNotificationModule";
    }

    /** 消息transmit */
    @ReactMethod
    public void sendNotification(String jsonObj){
        // The JS-facing name sendNotification maps to notificationHandler, and the JSON string is
        // not parsed here.
        mNotificationModuleInterface.notificationHandler(jsonObj);
    }
}
