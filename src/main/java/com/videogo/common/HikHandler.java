package com.videogo.common;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner only weakly, so pending messages do not keep an Activity or
 * Fragment alive.
 */
public class HikHandler extends Handler {

    private WeakReference<Object> reference;

    public HikHandler(Object context) {
        super();
        reference = new WeakReference<>(context);
    }

    public HikHandler(Callback callback) {
        super(callback);
        reference = new WeakReference<>(callback);
    }

    public Object getContext() {
        return reference == null ? null : reference.get();
    }

    /**
     * Treats a collected owner as finishing. A Fragment counts as finishing when it is no longer
     * attached to an activity, or its activity is finishing.
     */
    public boolean isFinishing() {
        Object context = getContext();
        if (context == null) {
            return true;
        } else if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        } else if (context instanceof Fragment) {
            Activity activity = ((Fragment) context).getActivity();
            return activity == null || activity.isFinishing();
        }
        return false;
    }
}
