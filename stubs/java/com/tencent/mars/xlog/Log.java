// Stand-in for the Tencent Mars xlog front end (com.tencent.mars.xlog.Log): passes each line to the
// Xlog stand-in, which writes it to android.util.Log and to the open log file.
package com.tencent.mars.xlog;

public class Log {

    /**
     * Calls Xlog directly, where the real class uses the LogImp set by setLogImp.
     */
    public static void v(String tag, String msg) {
        Xlog.write(Xlog.LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        Xlog.write(Xlog.LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        Xlog.write(Xlog.LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        Xlog.write(Xlog.LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        Xlog.write(Xlog.LEVEL_ERROR, tag, msg);
    }

    /** Flushes and closes the log file. */
    public static void appenderClose() {
        Xlog.appenderClose();
    }
}
