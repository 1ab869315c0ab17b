/*
 * Gates every write to the Android log behind one process-wide switch. Each level method checks
 * the flag, turns a null message into the text "null" and passes the tag, the text and any
 * throwable to the matching android.util.Log call. setLogEnabled may be called at any time, from
 * any thread.
 */
package com.videogo.util;

import android.util.Log;

/**
 * The app's log: one method for each level, with or without a throwable, written to the Android log
 * while logging is on (the default).
 */
public class LogUtil {

    /**
     * Volatile, so a switch made on one thread is seen at once by logging calls on every other
     * thread.
     */
    private static volatile boolean enabled = true;

    public static void setLogEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    /**
     * All levels share this, so a null message still writes a line instead of reaching Log as
     * null.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void verboseLog(String tag, String msg) {
        if (enabled) {
            Log.v(tag, text(msg));
        }
    }

    public static void debugLog(String tag, String msg) {
        if (enabled) {
            Log.d(tag, text(msg));
        }
    }

    public static void debugLog(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, text(msg), tr);
        }
    }

    public static void infoLog(String tag, String msg) {
        if (enabled) {
            Log.i(tag, text(msg));
        }
    }

    public static void warnLog(String tag, String msg) {
        if (enabled) {
            Log.w(tag, text(msg));
        }
    }

    public static void errorLog(String tag, String msg) {
        if (enabled) {
            Log.e(tag, text(msg));
        }
    }

    public static void errorLog(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, text(msg), tr);
        }
    }

    /**
     * Writes the throwable and its stack trace at error level.
     */
    public static void printErrStackTrace(String tag, Throwable tr) {
        if (enabled) {
            // A null throwable writes the text "null" with no trace. Otherwise its toString (class
            // and message) is the line's message and the stack trace follows it.
            Log.e(tag, tr == null ? "null" : tr.toString(), tr);
        }
    }
}
