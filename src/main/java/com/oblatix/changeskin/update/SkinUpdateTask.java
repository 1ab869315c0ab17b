/*
 * Writes one info log line per call, with the milliseconds elapsed since startTime; a step that
 * began 1200 ms earlier logs duration=1200ms.
 */
package com.oblatix.changeskin.update;

import android.util.Log;

/**
 * Records the steps of a skin update for the statistics log: which skin, which step (a negative
 * step is the failure of that step) and how long it took.
 */
public final class SkinUpdateTask {

    private static final String TAG = "SkinUpdateTask";

    private SkinUpdateTask() {
    }

    public static void submitUpdateEvent(String skinId, int step, long startTime) {
        long duration = System.currentTimeMillis() - startTime;
        Log.i(TAG, "skin=" + skinId + " step=" + step + " duration=" + duration + "ms");
    }
}
