/*
 * Manages the BitmapWorkerTask bound to an ImageView through the tag_key_capture_task tag, which
 * holds an AsyncBitmapTaskTag. A task that has already been garbage-collected is treated as
 * absent.
 */
package com.videogo.cameralist;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.videogosdk.R;

public class BitmapWorkManager {

    /** Cancels the cover task bound to the view, whatever its state, and unbinds it. */
    public static void cancelWork(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        final Object obj = imageView.getTag(R.id.tag_key_capture_task);
        if (obj instanceof AsyncBitmapTaskTag) {
            BitmapWorkerTask task = ((AsyncBitmapTaskTag) obj).taskRef.get();
            if (task != null) {
                task.cancel(true);
            }
            imageView.setTag(R.id.tag_key_capture_task, null);
        }
    }

    /**
     * Returns false only when a pending task is bound and the view's unkeyed tag is null, and in
     * that case the task is left alone. A pending task on a view whose unkeyed tag is set is
     * cancelled, while a running or finished task is left as is. Those cases, and having no task,
     * return true, and the keyed tag is not cleared here.
     */
    public static boolean cancelPotentialWork(ImageView imageView) {
        BitmapWorkerTask task = null;
        if (imageView != null) {
            final Object obj = imageView.getTag(R.id.tag_key_capture_task);
            if (obj != null && obj instanceof AsyncBitmapTaskTag) {
                AsyncBitmapTaskTag tag = (AsyncBitmapTaskTag) obj;
                task = tag.taskRef.get();
            }
        }

        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                if (imageView.getTag() != null) {
                    task.cancel(true);
                } else {
                    return false;
                }
            }
        }
        // No pending task, or the pending task was cancelled
        return true;
    }
}
