/*
 * Implements the hybrid layer's native routing hook with a handler that does nothing with the
 * activity, business type and JSON it receives.
 */
package com.videogo.reactnative;

import android.app.Activity;

import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UIControllerModuleInterface;

public class ImplUIControllerModule implements UIControllerModuleInterface {
    @Override
    public void nativeRouterHandler(Activity activity, String bizType, String json) {
    }
}
