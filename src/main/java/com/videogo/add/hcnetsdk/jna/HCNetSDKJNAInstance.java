package com.videogo.add.hcnetsdk.jna;

import com.sun.jna.Native;

/**
 * A lazy singleton wrapper around the native hcnetsdk library.
 */
@SuppressWarnings("WeakerAccess")
public enum HCNetSDKJNAInstance {
    CLASS;

    private static HCNetSDKByJNA netSdk = null;

    public static HCNetSDKByJNA getInstance() {
        if (netSdk == null) {
            synchronized (HCNetSDKByJNA.class) {
                netSdk = Native.loadLibrary("hcnetsdk", HCNetSDKByJNA.class);
            }
        }

        return netSdk;
    }
}
