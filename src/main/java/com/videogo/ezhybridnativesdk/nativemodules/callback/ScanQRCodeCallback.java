package com.videogo.ezhybridnativesdk.nativemodules.callback;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

/**
 * Answers a scanQRCode call from JavaScript with a map: {code: 0, result, imgPath} on success, {code, msg} on
 * failure.
 */
public class ScanQRCodeCallback {
    private final Callback mCallback;

    public ScanQRCodeCallback(Callback callback) {
        mCallback = callback;
    }

    public void success(String result, String imgPath) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", 0);
        map.putString("result", result);
        map.putString("imgPath", imgPath);
        invoke(map);
    }

    public void fail(int code, String msg) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("msg", msg);
        invoke(map);
    }

    private void invoke(WritableMap map) {
        if (mCallback != null) {
            mCallback.invoke(map);
        }
    }
}
