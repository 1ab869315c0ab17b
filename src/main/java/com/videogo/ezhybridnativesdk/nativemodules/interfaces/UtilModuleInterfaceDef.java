package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.videogo.ezhybridnativesdk.nativemodules.baseclass.ModuleInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.callback.DownloadImageCallback;
import com.videogo.ezhybridnativesdk.nativemodules.callback.ScanQRCodeCallback;

/**
 * Fallback used when no utility handler is registered: nothing is opened or scanned, and a download answers with
 * an empty path so JavaScript is not left waiting.
 */
public class UtilModuleInterfaceDef extends ModuleInterfaceDef implements UtilModuleInterface {
    @Override
    public void openH5(String url) {
        defLog();
    }

    @Override
    public void downloadImage(String url, Activity activity, DownloadImageCallback callback) {
        defLog();
        if (callback != null) {
            callback.success("");
        }
    }

    @Override
    public int scanQRCode(Activity activity) {
        defLog();
        return -1;
    }

    @Override
    public void scanQRCodeResultHandler(Activity activity, int requestCode, int resultCode, Intent data,
                                        ScanQRCodeCallback callback) {
        defLog();
    }
}
