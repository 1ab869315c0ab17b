package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells when the soft keyboard pops up or hides, judged by how much its height
 * shrinks or grows (more than a quarter of the screen).
 */
public class ResizeLinearLayout extends LinearLayout {

    public interface KeyboardPopupListener {
        void onKeyboardPopUp();

        void onKeyboardeHide();
    }

    public KeyboardPopupListener keyboardPopupListener;

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || keyboardPopupListener == null) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            keyboardPopupListener.onKeyboardPopUp();
        } else if (h - oldh > threshold) {
            keyboardPopupListener.onKeyboardeHide();
        }
    }
}
