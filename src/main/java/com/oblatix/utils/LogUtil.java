/*
 * Wraps android.util.Log so each level logs only while the shared static flag IS_LOG is true;
 * setLogPrintEnable changes it for all callers.
 */
package com.oblatix.utils;

import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable, so code may also toggle it directly; logging is on by default.
     */
    public static boolean IS_LOG =true;

    public static void setLogPrintEnable(boolean enable) {
        IS_LOG = enable;
    }

    public static void d(String tag, String msg){
        if(IS_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (IS_LOG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_LOG) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (IS_LOG) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (IS_LOG) {
            Log.w(tag, msg);
        }
    }
}
