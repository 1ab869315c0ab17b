package com.videogo.ezhybridnativesdk.nativemodules.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last bundle update answer in the app's preferences.
 */
public class PreferenceUtil {
    private static final String PREFS_NAME = "hybrid_bundle_update";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
