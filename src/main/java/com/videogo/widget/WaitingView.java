/*
 * Overlay that tints its area faintly dark, centres a dark box with an indeterminate spinner and
 * the loading string, and takes the taps because it is clickable. Whoever adds it to a parent
 * takes it away again with dismiss.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatix.R;

/**
 * Spinner with a loading label that covers its parent and takes the touches while a page loads.
 * The caller adds it (e.g. with addContentView) and {@link #dismiss()} takes it away.
 */
public class WaitingView extends FrameLayout {

    public WaitingView(Context context) {
        this(context, null);
    }

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the view consume touches, so the views under it can't be tapped
        // while it shows.
        setClickable(true);
        setBackgroundColor(0x33000000);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels and truncated; at density 3 this is 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(0xCC000000);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        box.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The box wraps its content and sits centred. The overlay's own size comes from the layout
        // params the caller adds it with.
        addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /** Removes the view from its parent, if it has one. */
    public void dismiss() {
        // A second call finds no parent and does nothing.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
