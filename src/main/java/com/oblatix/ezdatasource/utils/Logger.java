/*
 * Both levels write under the one tag and read the switch on every call, so turning it on or off
 * takes effect at once. String.valueOf turns a null message into the text "null" instead of
 * failing.
 */
package com.oblatix.ezdatasource.utils;

import android.util.Log;

import com.oblatix.ezdatasource.EZDataSource;

/**
 * Log output of the data-source layer, silenced by {@link EZDataSource#loggable}.
 */
public class Logger {

    private static final String TAG = "EZDataSource";

    private Logger() {
    }

    public static void d(String msg) {
        if (EZDataSource.loggable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (EZDataSource.loggable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
