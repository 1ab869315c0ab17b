/*
 * Turns a fragment route into a route to the fragment container activity, passing the fragment
 * class name under EXTRA_FRAGMENT along with the original extras and flags. Subclasses name the
 * container path, and every other route continues unchanged. Each branch calls onContinue exactly
 * once.
 */
package com.oblatix.xrouter.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;

/**
 * Sends fragment routes to the activity that hosts fragments: the postcard of a fragment route
 * goes on as a route to {@link #getFragmentContainerPath()}, carrying the fragment's class name
 * under {@link #EXTRA_FRAGMENT} and the route's extras.
 */
public abstract class FragmentInterceptor {

    /** Extra with the class name of the fragment the container shows. */
    public static final String EXTRA_FRAGMENT = "com.oblatix.xrouter.EXTRA_FRAGMENT";

    public abstract String getFragmentContainerPath();

    public void init(Context context) {
    }

    public void process(Postcard postcard, InterceptorCallback callback) {
        if (postcard.getType() == RouteType.FRAGMENT && postcard.getDestination() != null) {
            // A new postcard for the container, grouped by the first segment of its path.
            Postcard container = new Postcard(getFragmentContainerPath(), groupOf(getFragmentContainerPath()));
            container.with(postcard.getExtras());
            container.withString(EXTRA_FRAGMENT, postcard.getDestination().getName());
            container.withFlags(postcard.getFlags());
            callback.onContinue(container);
        } else {
            callback.onContinue(postcard);
        }
    }

    /**
     * Takes the first path segment, so "/main/container" gives "main". With no second slash the
     * whole path is returned.
     */
    private static String groupOf(String path) {
        int end = path.indexOf('/', 1);
        return end > 1 ? path.substring(1, end) : path;
    }
}
