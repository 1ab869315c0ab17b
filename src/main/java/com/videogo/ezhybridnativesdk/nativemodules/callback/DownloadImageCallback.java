/*
 * Wraps a React Native Callback; success invokes it with the path, and a null callback makes
 * success do nothing.
 */
package com.videogo.ezhybridnativesdk.nativemodules.callback;

import com.facebook.react.bridge.Callback;

/**
 * Answers a downloadImage call from JavaScript with the local path of the image ("" when it failed).
 */
public class DownloadImageCallback {
    private final Callback mCallback;

    public DownloadImageCallback(Callback callback) {
        mCallback = callback;
    }

    public void success(String path) {
        if (mCallback != null) {
            // A React Native callback may be invoked only once, so success should run once per
            // request.
            mCallback.invoke(path);
        }
    }
}
