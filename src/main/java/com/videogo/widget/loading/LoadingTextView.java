/*
 * Builds a vertical, centred stack of a spinner above a caption entirely in code, so it needs no
 * layout file. The caption is the only part callers change afterwards, through the two
 * setLoadingText overloads.
 */
package com.videogo.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text under it, shown while something loads.
 */
public class LoadingTextView extends LinearLayout {

    protected TextView textView;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 32 dp to pixels for this screen, so the spinner keeps the same physical size;
        // at density 2 this gives 64 px, and the cast drops any fraction.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        addView(new ProgressBar(context), new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFF999999);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void setLoadingText(int resId) {
        // The int overload takes a string resource id, not a number to show; an id with no string
        // behind it makes the resource lookup fail.
        textView.setText(resId);
    }
}
