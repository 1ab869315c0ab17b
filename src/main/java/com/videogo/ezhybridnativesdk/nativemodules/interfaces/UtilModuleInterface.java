package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.videogo.ezhybridnativesdk.nativemodules.callback.DownloadImageCallback;
import com.videogo.ezhybridnativesdk.nativemodules.callback.ScanQRCodeCallback;

/**
 * Utility actions that JavaScript asks the host app for.
 */
public interface UtilModuleInterface {
    void openH5(String url);

    /** Downloads the image and answers with its local path ("" when it failed). */
    void downloadImage(String url, Activity activity, DownloadImageCallback callback);

    /**
     * Starts a QR scan and returns the request code that its activity result will carry, or a negative value when
     * no scan was started.
     */
    int scanQRCode(Activity activity);

    /** Reads the scan's activity result and answers through the callback. */
    void scanQRCodeResultHandler(Activity activity, int requestCode, int resultCode, Intent data,
                                 ScanQRCodeCallback callback);
}
