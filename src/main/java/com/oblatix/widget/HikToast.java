/*
 * Shows a short message as a popup over the bottom of a given ScreenFrameLayout, centered across
 * it, and closes it two seconds later. Each show call inflates a new layout and popup window and
 * measures the text to place it. It posts the dismissal on a Handler of the calling thread, so it
 * needs a thread with a Looper and a context that is an Activity.
 */
package com.oblatix.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.widget.realplay.ScreenFrameLayout;

public class HikToast {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private ScreenFrameLayout mScreenFrameLayout;

    public HikToast(Context context, ScreenFrameLayout screenFrameLayout) {
        this.mScreenFrameLayout = screenFrameLayout;
        this.mContext = context;
    }

    public void show(String message) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.realplay_toast, null, true);
        TextView textView = (TextView) group.findViewById(R.id.text_id);
        textView.setText(message);
        mPopupWindow = new PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popup_animation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Measured with unspecified specs because the popup has not been laid out yet. The
        // measured size centers it across the anchor (half the anchor width minus half the text
        // width). The negative y offset lifts it by the text height above the anchor's bottom
        // edge, where showAsDropDown would otherwise place its top.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0
                , View.MeasureSpec.UNSPECIFIED));
        mPopupWindow.showAsDropDown(mScreenFrameLayout, mScreenFrameLayout.getWidth() / 2 - textView.getMeasuredWidth() / 2
                , -textView.getMeasuredHeight());
        mPopupWindow.update();
        // Dismissed after 2 seconds. This assumes the context is an Activity; the finishing check
        // avoids dismissing after the window is gone. Each timer dismisses the popup it was
        // posted for, even if a later show() replaced mPopupWindow.
        final PopupWindow popupWindow = mPopupWindow;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) mContext).isFinishing()) {
                    popupWindow.dismiss();
                }
            }
        }, 2000);
    }
}
