/*
 * d and w test the flag on every call, while both forms of e skip it. w logs only the throwable,
 * with no message text.
 */
package com.oblatix.ezvizlog;

import android.util.Log;

/**
 * The event logger's own diagnostics, written to the Android log while {@link #log} is on
 * (OblatixLog.log(boolean) switches it; off by default).
 */
final class LogHelper {

    private static final String TAG = "OblatixLog";

    /**
     * Volatile, so a switch made on any thread is seen by the worker thread without delay.
     */
    static volatile boolean log;

    private LogHelper() {
    }

    static void d(String msg) {
        if (log) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * Errors are always written: they tell of a wrong use (a call before init) or a failure.
     */
    static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    static void w(Throwable tr) {
        if (log) {
            Log.w(TAG, tr);
        }
    }
}
