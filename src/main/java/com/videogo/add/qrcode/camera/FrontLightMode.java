/*
 * Turns the stored front-light preference string into a mode, falling back to OFF.
 */
package com.videogo.add.qrcode.camera;

import android.content.SharedPreferences;

/**
 * When the scanner turns the torch on: always, by the ambient light sensor, or never.
 */
public enum FrontLightMode {

    ON,
    AUTO,
    OFF;

    public static final String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";

    private static FrontLightMode parse(String modeString) {
        if (modeString != null) {
            for (FrontLightMode mode : values()) {
                // The match is on the exact, case-sensitive constant name, so a stored "on" gives
                // OFF.
                if (mode.name().equals(modeString)) {
                    return mode;
                }
            }
        }
        return OFF;
    }

    /**
     * The mode kept in the shared preferences; OFF when none or an unknown one is kept.
     */
    public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
        // Passing OFF's name as the default makes a missing key parse to OFF too.
        return parse(sharedPrefs.getString(KEY_FRONT_LIGHT_MODE, OFF.name()));
    }
}
