/*
 * Keeps process-wide static state for these routines: a volatile log switch read by the private
 * log helper, a counter that hands out test handles, and a set of the handles now running.
 * startTest adds a handle and stopTest removes it, so isTestRunning is true only between those two
 * calls for the same handle. checkHistogram keeps no state apart from its optional log line. It
 * counts the luma bytes of one frame into 256 bins and compares the dark and bright shares with
 * the caller's thresholds.
 */
package com.oblatix.utils;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The picture-analysis routines that EZUtils and HistogramUtil call, in Java (the app once took
 * them from a native library): a switch for their own log output, test handles that are started
 * and stopped, and the luminance histogram check of a YUV frame.
 */
public final class NativeApi {

    private static final String TAG = "NativeApi";

    /** Luma at or below this counts as dark, at or above {@link #BRIGHT_LUMA} as bright. */
    static final int DARK_LUMA = 32;
    static final int BRIGHT_LUMA = 224;

    /** checkHistogram results. */
    public static final int HISTOGRAM_NORMAL = 0;
    public static final int HISTOGRAM_DARK = 1;
    public static final int HISTOGRAM_BRIGHT = 2;
    public static final int HISTOGRAM_INVALID = -1;

    /**
     * Volatile so that a switch set on one thread is seen by log calls on every other thread
     * without locking.
     */
    private static volatile boolean logPrintEnable;

    /**
     * getAndIncrement is atomic, so concurrent startTest calls never get the same handle, and the
     * first handle is 1.
     */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    /**
     * A plain HashSet, so every access below synchronizes on the set itself.
     */
    private static final Set<Long> RUNNING_TESTS = new HashSet<>();

    private NativeApi() {
    }

    public static void setLogPrintEnable(boolean enable) {
        logPrintEnable = enable;
    }

    static boolean isLogPrintEnable() {
        return logPrintEnable;
    }

    /**
     * Starts a test run and returns its handle (never 0).
     */
    public static long startTest() {
        long handle = NEXT_HANDLE.getAndIncrement();
        synchronized (RUNNING_TESTS) {
            RUNNING_TESTS.add(handle);
        }
        log("startTest " + handle);
        return handle;
    }

    /**
     * Stops the run of the handle; an unknown handle is ignored.
     */
    public static void stopTest(long handle) {
        boolean removed;
        synchronized (RUNNING_TESTS) {
            removed = RUNNING_TESTS.remove(handle);
        }
        // remove returns false for a handle never started or already stopped; that case changes
        // nothing and only alters the log text.
        log("stopTest " + handle + (removed ? "" : " (not running)"));
    }

    static boolean isTestRunning(long handle) {
        synchronized (RUNNING_TESTS) {
            return RUNNING_TESTS.contains(handle);
        }
    }

    /**
     * Checks the luma (Y) plane of a YUV frame, the first width*height bytes of data. min is the
     * share (0..1) of dark pixels from which the frame counts as dark, max the share of bright
     * pixels from which it counts as over-exposed; with 1.0 only a wholly dark or wholly bright
     * frame is flagged.
     *
     * @return HISTOGRAM_DARK, HISTOGRAM_BRIGHT, HISTOGRAM_NORMAL, or HISTOGRAM_INVALID when the
     * sizes are not positive or data is shorter than the luma plane
     */
    public static int checkHistogram(byte[] data, int width, int height, float min, float max) {
        if (data == null || width <= 0 || height <= 0) {
            return HISTOGRAM_INVALID;
        }
        long pixels = (long) width * height;
        if (data.length < pixels) {
            return HISTOGRAM_INVALID;
        }
        int[] histogram = new int[256];
        for (int i = 0; i < pixels; i++) {
            // & 0xFF maps the signed byte to 0..255, so -1 lands in bin 255 instead of failing on
            // a negative index. Bytes after width*height, such as chroma, are never read.
            histogram[data[i] & 0xFF]++;
        }
        long dark = 0;
        for (int y = 0; y <= DARK_LUMA; y++) {
            dark += histogram[y];
        }
        long bright = 0;
        for (int y = BRIGHT_LUMA; y < 256; y++) {
            bright += histogram[y];
        }
        float darkShare = (float) dark / pixels;
        float brightShare = (float) bright / pixels;
        int result;
        // Dark is tested first, so a frame that meets both thresholds reports HISTOGRAM_DARK.
        // Example: a 100x100 frame with 4000 bytes at or below 32 gives darkShare 0.4, which with
        // min 0.3 returns HISTOGRAM_DARK. A threshold above 1.0 can never be met.
        if (darkShare >= min) {
            result = HISTOGRAM_DARK;
        } else if (brightShare >= max) {
            result = HISTOGRAM_BRIGHT;
        } else {
            result = HISTOGRAM_NORMAL;
        }
        log("checkHistogram " + width + "x" + height + " dark=" + darkShare + " bright=" + brightShare + " -> " + result);
        return result;
    }

    private static void log(String msg) {
        if (logPrintEnable) {
            Log.d(TAG, msg);
        }
    }
}
