/*
 * Base fragment whose getResourcesEx falls back to the system resources when no activity is
 * attached.
 */
package com.videogo.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;

/**
 * Base of the app's platform fragments.
 */
public class RootFragment extends Fragment {

    /**
     * The resources of the activity, or of the whole system when the fragment is not attached, so
     * a late callback can still read colours and strings without an IllegalStateException.
     */
    public Resources getResourcesEx() {
        // getActivity returns null before the fragment is attached and after it is detached.
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getResources();
        }
        return Resources.getSystem();
    }
}
