/*
 * Wraps a BitmapWorkerTask in a weak reference so it can be stored as an ImageView tag.
 */
package com.videogo.cameralist;

import java.lang.ref.WeakReference;

public class AsyncBitmapTaskTag {

    WeakReference<BitmapWorkerTask> taskRef;

    public AsyncBitmapTaskTag(BitmapWorkerTask task) {
        taskRef = new WeakReference<BitmapWorkerTask>(task);
    }
}
