package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

/**
 * Handles the notifications that JavaScript sends as JSON.
 */
public interface NotificationModuleInterface {
    void notificationHandler(String json);
}
