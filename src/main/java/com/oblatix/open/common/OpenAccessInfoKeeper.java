/*
 * Stores one OpenAccessInfo per platform in a single private preferences file, each field under a
 * key "platform.field", and rebuilds it on read. It is static only, so it holds no state of its
 * own besides that file. keep is written asynchronously with apply, and read treats a missing user
 * id as no sign-in.
 */
package com.oblatix.open.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the last third-party sign-in of each platform in private preferences, so the bind and
 * register screens that follow can read it by platform name.
 */
public class OpenAccessInfoKeeper {

    /**
     * All platforms share this one file; their keys differ only by the "platform." prefix.
     */
    private static final String PREFS_NAME = "open_access_info";

    private OpenAccessInfoKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the sign-in under its platform name, replacing the one before.
     */
    public static void keep(Context context, OpenAccessInfo info) {
        // A record with no platform name has no key prefix, so it is dropped without a write.
        if (info == null || TextUtils.isEmpty(info.getAuthType())) {
            return;
        }
        String type = info.getAuthType();
        // The new fields overwrite the old ones of the same platform. With SharedPreferences,
        // putString with a null value removes the key, so a sign-in with a null userId makes read
        // return null for that platform afterwards.
        prefs(context).edit()
                .putString(type + ".userId", info.getUserId())
                .putString(type + ".accessToken", info.getAccessToken())
                .putString(type + ".username", info.getUsername())
                .putString(type + ".avatar", info.getAvatar())
                .apply();
    }

    /**
     * The kept sign-in of a platform, or null when there is none.
     */
    public static OpenAccessInfo read(Context context, String authType) {
        // Keys are built from the exact string given, so the lookup is case-sensitive: a record
        // kept under "facebook" is not found by read(context, "Facebook").
        if (TextUtils.isEmpty(authType)) {
            return null;
        }
        SharedPreferences preferences = prefs(context);
        // The user id alone decides whether a record exists. Its other fields may still come back
        // null when they were kept as null.
        String userId = preferences.getString(authType + ".userId", null);
        if (userId == null) {
            return null;
        }
        return new OpenAccessInfo(authType, userId,
                preferences.getString(authType + ".accessToken", null),
                preferences.getString(authType + ".username", null),
                preferences.getString(authType + ".avatar", null));
    }
}
