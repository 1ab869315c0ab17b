// Stand-in for SoLoader, React Native's native library loader, so the hybrid screens' setup compiles and runs.
// React Native here is a plain Java stand-in with no native libraries, so there is nothing to unpack or load.
package com.facebook.soloader;

import android.content.Context;

/** Loads the native libraries of the app's packages. */
public class SoLoader {
    private static Context sApplicationContext;

    /** Prepares loading for this app; may be called more than once. */
    public static synchronized void init(Context context, boolean nativeExopackage) {
        // The nativeExopackage flag is ignored here, and only the first non-null context is kept.
        if (sApplicationContext == null && context != null) {
            sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized boolean isInitialized() {
        return sApplicationContext != null;
    }
}
