package com.videogo.ezhybridnativesdk.nativemodules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.nativemodules.callback.DownloadImageCallback;
import com.videogo.ezhybridnativesdk.nativemodules.callback.ScanQRCodeCallback;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UtilModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UtilModuleInterfaceDef;

/**
 * Bridge module for utility actions; it listens for activity results so it can return the QR scan
 * result to JavaScript.
 */
public class UtilModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Holds the request code returned by the last scanQRCode call that started a scan; 0 until then.
     */
    private int mScanQRCodeRequestCode = 0;
    /**
     * Only the latest callback is kept; a second scan before the first finishes replaces it.
     */
    private Callback mScanQRCodeCallbamSck = null;

    private UtilModuleInterface mUtilModuleInterface = new UtilModuleInterfaceDef();

    public UtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what routes onActivityResult to this module.
        reactContext.addActivityEventListener(this);
        mUtilModuleInterface = EZReactContextManager.getUtilModuleInterface();
    }

    @Override
    public String getName() {
        return "EZHybridNativeUtilModule";
    }

    @ReactMethod
    public void openH5(String url) {
        mUtilModuleInterface.openH5(url);
    }

    @ReactMethod
    public void downloadImage(String url, Callback cb) {
        // The JavaScript callback is wrapped so the handler can answer without depending on bridge
        // types.
        mUtilModuleInterface.downloadImage(url, getCurrentActivity(), new DownloadImageCallback(cb));
    }

    @ReactMethod
    public void scanQRCode(ReadableMap param, Callback cb) {
        // The interface starts the scan and returns the request code that onActivityResult will
        // match against; a negative code means no scan was started, which is answered at once.
        int requestCode = mUtilModuleInterface.scanQRCode(getCurrentActivity());
        if (requestCode < 0) {
            new ScanQRCodeCallback(cb).fail(-1, "scan not started");
            return;
        }
        this.mScanQRCodeCallbamSck = cb;
        this.mScanQRCodeRequestCode = requestCode;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The callback is cleared after use, so a later result with the same request code is
        // not handled again with the same callback.
        if (requestCode == mScanQRCodeRequestCode && mScanQRCodeCallbamSck != null) {
            Callback cb = mScanQRCodeCallbamSck;
            mScanQRCodeCallbamSck = null;
            mUtilModuleInterface.scanQRCodeResultHandler(activity, requestCode, resultCode, data, new ScanQRCodeCallback(cb));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
