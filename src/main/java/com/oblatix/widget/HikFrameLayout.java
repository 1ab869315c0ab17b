/*
 * A FrameLayout that reports visibility changes to a single optional listener. The standard
 * setVisibility reports a null id and false. The three-argument overload also passes the caller's
 * id and flag.
 */
package com.oblatix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HikFrameLayout extends FrameLayout {

    private OnVisibleChangeListener onVisibleChangeListener;

    public HikFrameLayout(Context context) {
        super(context);
    }

    public HikFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HikFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HikFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility is applied before the listener runs, so the listener sees the new state.
        super.setVisibility(visibility);
        if (null != onVisibleChangeListener) {
            onVisibleChangeListener.onVisibleChangeListener(visibility, null, false);
        }
    }

    public void setVisibility(int visibility, String id, boolean isSingle) {
        // This call already notifies the listener with null and false, so the listener is called
        // twice: first with null and false, then with id and isSingle.
        setVisibility(visibility);
        if (null != onVisibleChangeListener) {
            onVisibleChangeListener.onVisibleChangeListener(visibility, id, isSingle);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setOnVisibleChangeListener(OnVisibleChangeListener listener) {
        this.onVisibleChangeListener = listener;
    }

    public interface OnVisibleChangeListener {

        void onVisibleChangeListener(int visibility,String id,boolean isSingle);
    }
}
