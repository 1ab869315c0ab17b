/*
 * checkResourceId reads the package id from the top byte: 0x7f0a0001 >>> 24 is 0x7f, so the id is
 * kept, while 0x01080000 gives 0x01 and returns 0.
 */
package com.oblatix.changeskin.utils;

/**
 * Helpers of the skin package.
 */
public final class Utils {

    /** Package id of the app's own resources (0x7f......). */
    private static final int APP_PACKAGE_ID = 0x7f;

    private Utils() {
    }

    /**
     * The id itself when it is one of the app's own resources, otherwise 0: system (android:)
     * resources and unset ids are never taken from a skin.
     */
    public static int checkResourceId(int resId) {
        if (resId == 0) {
            return 0;
        }
        return (resId >>> 24) == APP_PACKAGE_ID ? resId : 0;
    }
}
