/*
 * Loads the hcnetsdk native library through JNA on first use and returns that same proxy on every
 * later call. When linking fails, it instantiates an HCNetSDKByJNA implementation named by class
 * string instead.
 */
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
                try {
                    netSdk = Native.loadLibrary("hcnetsdk", HCNetSDKByJNA.class);
                } catch (UnsatisfiedLinkError e) {
                    // No native library on this system: use the Java stand-in when it is present.
                    try {
                        netSdk = (HCNetSDKByJNA) Class.forName("standin.devices.HCNetSDKJnaStandIn").newInstance();
                    } catch (Exception standInMissing) {
                        // The original UnsatisfiedLinkError is rethrown rather than the reflection
                        // failure, and netSdk stays null, so a later call tries both loads again.
                        throw e;
                    }
                }
            }
        }

        return netSdk;
    }
}
