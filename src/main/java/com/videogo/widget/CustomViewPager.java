/*
 * ViewPager whose touch handling is switched off by swipeEnabled.
 */
package com.videogo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off ({@link #swipeEnabled}); pages can still be changed
 * from code.
 */
public class CustomViewPager extends ViewPager {

    public boolean swipeEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the superclass is not called at all, so the pager neither intercepts nor
        // tracks the gesture and children still get the touches.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
