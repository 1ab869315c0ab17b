/* Stand-in for the stream client SDK's task thread (no vendor library is available): one
 * background looper that players post their work to. */
package com.oblatix.stream;

import android.os.HandlerThread;
import android.os.Looper;

public class EZTaskMgr {

    private final HandlerThread thread;

    EZTaskMgr() {
        thread = new HandlerThread("EZTaskMgr");
        thread.start();
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    void quit() {
        thread.quitSafely();
    }
}
