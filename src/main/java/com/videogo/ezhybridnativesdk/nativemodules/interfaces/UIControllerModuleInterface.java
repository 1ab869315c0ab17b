package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.app.Activity;

/**
 * Opens the native screen that JavaScript asks for by entry name, with its parameters as JSON.
 */
public interface UIControllerModuleInterface {
    /** The activity may be null when no screen is in front. */
    void nativeRouterHandler(Activity activity, String entry, String params);
}
