/*
 * Shows a clickable panel with one centred grey hint, built in code. Its click listener removes
 * the panel from its parent first and then calls retryListener, so the panel is gone before any
 * retry work starts.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;

/**
 * Full-size "load failed, touch to retry" panel. A touch removes the panel from its parent and
 * then runs {@link #retryListener}.
 */
public class TouchToRetryView extends LinearLayout {

    public View.OnClickListener retryListener;

    public TouchToRetryView(Context context) {
        this(context, null);
    }

    public TouchToRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFF5F5F5);
        // The panel is clickable, so taps on it stop here instead of reaching the views beneath
        // it.
        setClickable(true);

        TextView hint = new TextView(context);
        hint.setText(R.string.load_fail_touch_to_retry);
        hint.setTextColor(0xFF999999);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is cast to ViewGroup, and a panel with no parent simply skips the
                // removal.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(TouchToRetryView.this);
                }
                if (retryListener != null) {
                    // v is this panel, which has already been removed from its parent.
                    retryListener.onClick(v);
                }
            }
        });
    }
}
