/*
 * Matches the device's reported manufacturer against a fixed list of maker words.
 */
package com.videogo.util;

import android.os.Build;

/**
 * Which vendor system the phone runs.
 */
public class RomUtils {
    private static final String[] CUSTOM_ROM_MAKERS = {"xiaomi", "huawei", "honor", "oppo", "vivo", "meizu", "oneplus", "samsung"};

    /**
     * True on a vendor system with its own permission screens.
     */
    public static boolean isCustomRom() {
        // Lowercased and matched as a substring, so any case and any longer name containing a
        // listed word match; a null manufacturer never matches.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String m : CUSTOM_ROM_MAKERS) {
            if (maker.contains(m)) {
                return true;
            }
        }
        return false;
    }
}
