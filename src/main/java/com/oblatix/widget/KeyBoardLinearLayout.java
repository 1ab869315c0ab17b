/*
 * Infers whether the soft keyboard is open from this layout's height. On each size change, a
 * height below 70% of the screen height read in the constructor counts as shown and anything else
 * as hidden. The listener is told either way.
 */
package com.oblatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.videogo.util.LogUtil;

public class KeyBoardLinearLayout extends LinearLayout {
    private KeyboardPopupListener mListener;
    private int mScreenHeight = 0;

    public KeyBoardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    public void setListener(KeyboardPopupListener listener) {
        mListener = listener;
    }

    public interface KeyboardPopupListener {
        public abstract void onKeyboardPopUp();
        public abstract void onKeyboardeHide();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.debugLog("ResizeLinearLayout", "h=" + h + "----oldh=" + oldh);
        // With a 1920-pixel screen the limit is 1344, so h 1000 reports pop-up and h 1800 reports
        // hide; a callback fires on every size change, even when the state is unchanged.
        if(h < mScreenHeight*0.7){
            if (mListener != null) {
                mListener.onKeyboardPopUp();
             }
        } else {
            if (mListener != null) {
                mListener.onKeyboardeHide();
            }
        }
    }
}
