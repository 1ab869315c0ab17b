package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import com.videogo.ezhybridnativesdk.nativemodules.baseclass.ModuleInterfaceDef;

/**
 * Fallback used when no notification handler is registered; the JSON is ignored.
 */
public class NotificationModuleInterfaceDef extends ModuleInterfaceDef implements NotificationModuleInterface {
    @Override
    public void notificationHandler(String json) {
        defLog();
    }
}
