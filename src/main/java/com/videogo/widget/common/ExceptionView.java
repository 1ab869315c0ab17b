/*
 * Centred vertical column of a hint text and a retry button. One click listener serves both the
 * button and the whole page, so a tap on either goes to the listener set with
 * setOnRetryClickListener; until one is set, taps do nothing.
 */
package com.videogo.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;

/**
 * Failure page: a hint line ({@link #hintTextView}, which the owner may reword) and a retry
 * button. The retry listener runs when the button or the page is tapped.
 */
public class ExceptionView extends LinearLayout {

    public final TextView hintTextView;
    private final Button mRetryButton;
    private View.OnClickListener mRetryListener;

    public ExceptionView(Context context) {
        this(context, null);
    }

    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable so a tap anywhere on the page counts, not only a tap on the button.
        setClickable(true);
        // 16 dp converted to pixels and truncated, used as padding on every side of the hint.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        hintTextView = new TextView(context);
        hintTextView.setText(R.string.loading_fail_hint);
        hintTextView.setTextColor(0xFF999999);
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hintTextView.setGravity(Gravity.CENTER);
        hintTextView.setPadding(pad, pad, pad, pad);
        addView(hintTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mRetryButton = new Button(context);
        mRetryButton.setText(R.string.retry);
        addView(mRetryButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listener always receives this ExceptionView as its view, whether the button or the
        // page was tapped.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the tap happens, so a listener set after construction still takes
                // effect.
                if (mRetryListener != null) {
                    mRetryListener.onClick(ExceptionView.this);
                }
            }
        };
        mRetryButton.setOnClickListener(retry);
        setOnClickListener(retry);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }
}
