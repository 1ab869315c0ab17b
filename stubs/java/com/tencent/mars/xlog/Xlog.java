// Stand-in for the Tencent Mars xlog native logger (com.tencent.mars.xlog.Xlog): no native library here,
// so it writes plain text lines to android.util.Log and appends them to a dated file in the folder
// that appenderOpen is given.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_NONE = 6;

    private static final String[] LEVEL_TAGS = {"V", "D", "I", "W", "E", "F"};

    private static volatile int logLevel = LEVEL_VERBOSE;
    private static File logDir;
    private static String namePrefix;
    private static String openDay;
    private static Writer writer;

    /** Sets the lowest level that is written; LEVEL_NONE (6) writes nothing. */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Opens the file appender: lines go to logDir/namePrefix_yyyyMMdd.xlog, appended to what is there.
     * The cache folder and the public key of the native logger have no use here.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
            String namePrefix, String pubKey) {
        // The mode is ignored: each line is written and flushed at once, where the native async
        // mode buffers lines before writing them.
        appenderClose();
        logLevel = level;
        Xlog.logDir = new File(logDir);
        Xlog.namePrefix = namePrefix;
    }

    /** Closes the current log file; later lines go to android.util.Log only until appenderOpen. */
    public static synchronized void appenderClose() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                android.util.Log.w("Xlog", "close failed", e);
            }
            writer = null;
        }
        openDay = null;
        logDir = null;
    }

    static void write(int level, String tag, String msg) {
        if (level < logLevel || level >= LEVEL_NONE) {
            return;
        }
        String text = msg == null ? "" : msg;
        // Every line reaches android.util.Log, where the native logger prints to logcat only after
        // setConsoleLogOpen(true).
        switch (level) {
            case LEVEL_VERBOSE: android.util.Log.v(tag, text); break;
            case LEVEL_DEBUG: android.util.Log.d(tag, text); break;
            case LEVEL_INFO: android.util.Log.i(tag, text); break;
            case LEVEL_WARNING: android.util.Log.w(tag, text); break;
            default: android.util.Log.e(tag, text); break;
        }
        append(level, tag, text);
    }

    private static synchronized void append(int level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            if (writer == null || !day.equals(openDay)) {
                if (writer != null) {
                    writer.close();
                }
                if (!logDir.isDirectory() && !logDir.mkdirs()) {
                    return;
                }
                File file = new File(logDir, namePrefix + "_" + day + ".xlog");
                writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                openDay = day;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
            writer.write("[" + LEVEL_TAGS[level] + "][" + time + "][" + tag + "] " + msg + "\n");
            writer.flush();
        } catch (IOException e) {
            android.util.Log.w("Xlog", "append failed", e);
            writer = null;
            openDay = null;
        }
    }
}
