package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.app.Activity;

import com.videogo.ezhybridnativesdk.nativemodules.baseclass.ModuleInterfaceDef;

/**
 * Fallback used when no native router is registered; the request is ignored.
 */
public class UIControllerModuleInterfaceDef extends ModuleInterfaceDef implements UIControllerModuleInterface {
    @Override
    public void nativeRouterHandler(Activity activity, String entry, String params) {
        defLog();
    }
}
