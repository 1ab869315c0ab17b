/*
 * Implements the hybrid layer's notification interface with a handler that does nothing with the
 * JSON it receives.
 */
package com.videogo.reactnative;

import com.videogo.ezhybridnativesdk.nativemodules.interfaces.NotificationModuleInterface;

public class ImplNotificationModule implements NotificationModuleInterface {

    @Override
    public void notificationHandler(String json) {
    }
}
