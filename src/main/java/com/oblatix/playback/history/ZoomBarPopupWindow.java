/*
 * Shows a one-line prompt bubble beside another view. The constructor builds a styled TextView
 * inside a FrameLayout and measures it once. show places the text to the left of the followed
 * view, centred on it vertically, and adds the frame over the activity's content; dismiss removes
 * it from there.
 */
package com.oblatix.playback.history;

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

public class ZoomBarPopupWindow extends FrameLayout {

    private Activity mActivity;
    private TextView mPromptTextView;
    private int mContentHeight, mContentWidth;

    public ZoomBarPopupWindow(Activity activity, CharSequence popupText) {
        super(activity);
        mActivity = activity;

        mPromptTextView = new TextView(activity);
        mPromptTextView.setBackgroundResource(R.drawable.tips_bg_magnify_2x);
        mPromptTextView.setGravity(Gravity.CENTER);
        mPromptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mPromptTextView.setTextColor(Color.WHITE);
        mPromptTextView.setHeight(Utils.dip2px(activity, 40));
        mPromptTextView.setText(popupText);
        mPromptTextView.setPadding(Utils.dip2px(activity, 10), 0, Utils.dip2px(activity, 20), 0);

        super.addView(mPromptTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Zero specs mean UNSPECIFIED, so this gives the text's natural size, which show needs
        // before any layout pass has run.
        mPromptTextView.measure(0, 0);
        mContentHeight = mPromptTextView.getMeasuredHeight();
        mContentWidth = mPromptTextView.getMeasuredWidth();
    }

    public void show(View popupFollowView) {
        int[] location = new int[2];
        popupFollowView.getLocationOnScreen(location);
        int popupViewHeight = popupFollowView.getHeight();

        // 显示布局相对于FollowView的位置
        int x = location[0] - mContentWidth;
        // The bubble's right edge meets the followed view's left edge. y centres the bubble on
        // that view and subtracts the status bar, because screen coordinates include it. For
        // example, with the view at (600, 400), 60 tall, a 200 by 120 bubble and a 72px bar: x =
        // 400 and y = 400 + 30 - 60 - 72 = 298.
        int y = location[1] + popupViewHeight / 2 - mContentHeight / 2 - LocalInfo.getInstance().statusBarHeight;

        // The text got FrameLayout params from addView, so it can take margins. They are set
        // before attaching so the first layout already uses them.
        MarginLayoutParams layoutParams = (MarginLayoutParams) mPromptTextView.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        // The frame must not already have a parent, so each show needs a dismiss before the next
        // show.
        mActivity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void dismiss() {
        // Removal uses the same content container that addContentView added to, and it is skipped
        // once the activity is finishing.
        if (!mActivity.isFinishing()) {
            ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
            rootView.removeView(this);
        }
    }
}
