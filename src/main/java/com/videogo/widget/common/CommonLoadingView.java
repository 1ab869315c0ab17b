/*
 * Overlay added to the activity's content frame with left and top margins, so it covers the
 * content below and to the right of that point. showLoading and showRetry switch between the
 * spinner and the failure text, and both attach the view once; attach sets showing, which stops a
 * second add. A tap on the view calls the retry listener only while the spinner is hidden.
 */
package com.videogo.widget.common;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatix.R;

/**
 * A page-covering view laid over an activity's content, from (left, top) on: a spinner while
 * loading, or a failure text that retries when tapped. The owner removes it from the content view
 * when done and clears {@link #showing}.
 */
public class CommonLoadingView extends FrameLayout {

    /** Whether the view is in the activity's content view. */
    public boolean showing;

    /**
     * Activity whose android.R.id.content frame the view is added to.
     */
    public final Activity activity;

    /**
     * Margins used at the next attach; setPosition also applies them at once if the view is
     * already attached.
     */
    private int mLeft;
    private int mTop;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private OnClickListener mRetryListener;

    public CommonLoadingView(Activity activity) {
        this(activity, 0, 0);
    }

    public CommonLoadingView(Activity activity, int left, int top) {
        super(activity);
        this.activity = activity;
        mLeft = left;
        mTop = top;
        // Clickable so taps don't reach the content beneath, and so the retry click handler
        // receives them.
        setClickable(true);
        setBackgroundColor(0xFFF5F5F5);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(activity);
        box.addView(mProgressBar);
        mTextView = new TextView(activity);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(0xFF999999);
        mTextView.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        mTextView.setPadding(pad, pad, pad, pad);
        box.addView(mTextView);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While loading, the spinner is visible and taps are ignored; after showRetry it
                // is GONE and a tap retries.
                if (mProgressBar.getVisibility() != VISIBLE && mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
    }

    /** Where the view starts in the content view. */
    public void setPosition(int left, int top) {
        mLeft = left;
        mTop = top;
        // Live params exist only once attached; before that, attach reads the stored margins.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.leftMargin = left;
            lp.topMargin = top;
            setLayoutParams(lp);
        }
    }

    public void setOnRetryListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText(R.string.loading);
        // When the view is already showing, this only switches its content, because attach returns
        // early.
        attach();
    }

    /** Shows the failure text; a tap calls the listener. */
    public void showRetry(OnClickListener listener) {
        // Replaces any listener set through setOnRetryListener.
        mRetryListener = listener;
        mProgressBar.setVisibility(GONE);
        mTextView.setText(R.string.loading_fail_hint);
        attach();
    }

    private void attach() {
        // Returns early when the view is already added (a view that has a parent can't be added
        // again) or when the activity is finishing.
        if (showing || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = mLeft;
        lp.topMargin = mTop;
        // Fills the frame minus the margins: top 100 in a 1920 px high frame gives a 1820 px high
        // overlay that starts at y 100.
        content.addView(this, lp);
        showing = true;
    }
}
