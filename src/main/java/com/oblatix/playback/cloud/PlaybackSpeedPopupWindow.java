/*
 * Shows a one-line speed prompt just below an anchor view by adding a full-screen FrameLayout to
 * the activity's content view, without using PopupWindow. The constructor builds and measures the
 * prompt once, so show can center it under the anchor through its margins; dismiss removes the
 * layer again. show must not be called while the layer is already added.
 */
package com.oblatix.playback.cloud;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

/**
 * replacement of PopupWindow, shown by adding itself to the activity's content view
 */
class PlaybackSpeedPopupWindow extends FrameLayout {

    private Activity mActivity;

    /**
     * Measured once in the constructor; show uses the width to center the prompt, so text changed
     * later would not re-center it.
     */
    private int mContentWidth;
    private int mContentHeight;

    private TextView mPromptTextView;

    public PlaybackSpeedPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;

        mPromptTextView = new TextView(activity);
        mPromptTextView.setBackgroundResource(R.drawable.speed_video_bg_up_2x);
        mPromptTextView.setGravity(Gravity.CENTER);
        mPromptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mPromptTextView.setTextColor(Color.WHITE);
        mPromptTextView.setHeight(Utils.dip2px(activity, 41));
        mPromptTextView.setText(R.string.cloud_playback_speed_prompt);
        mPromptTextView.setPadding(Utils.dip2px(activity, 10), Utils.sp2px(activity, 6), Utils.dip2px(activity,
                        10), Utils.dip2px(activity, 6));
        mPromptTextView.setGravity(Gravity.CENTER);
        super.addView(mPromptTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

        // UNSPECIFIED lets the text take its natural size, giving the width needed for centering
        // before the view is ever laid out.
        mPromptTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mContentHeight = mPromptTextView.getMeasuredHeight();
        mContentWidth = mPromptTextView.getMeasuredWidth();
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // An anchor at x 100 and 80 wide, with a 60-wide prompt, gives 100 + 40 - 30 = 110, so the
        // prompt's center lines up with the anchor's center.
        int x = location[0] + anchor.getWidth() / 2 - mContentWidth / 2;
        // Screen coordinates include the status bar while the content view starts below it, so its
        // height is subtracted to place the prompt at the anchor's bottom edge.
        int y = location[1] + anchor.getHeight() - LocalInfo.getInstance().statusBarHeight;
        MarginLayoutParams params = (MarginLayoutParams) mPromptTextView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        // A view can have only one parent, so calling show again before dismiss throws
        // IllegalStateException.
        mActivity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // Removal is skipped while the activity is finishing, because its content is being torn
        // down anyway.
        if (!mActivity.isFinishing()) {
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(this);
        }
    }
}
