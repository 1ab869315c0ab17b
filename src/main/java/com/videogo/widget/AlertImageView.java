/*
 * Measures an ImageView as a 16:9 frame whenever the parent leaves its height free but gives a
 * width to work from. In every other case the normal ImageView measuring applies.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image of an alarm picture or clip cover. When its height is not fixed by the layout it takes
 * the 16:9 frame of the camera picture from its width.
 */
public class AlertImageView extends ImageView {

    private static final float FRAME_RATIO = 9f / 16f;

    public AlertImageView(Context context) {
        super(context);
    }

    public AlertImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height, or a width with no limit to work from, falls back to the normal
        // ImageView measure.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Under AT_MOST the full width allowed is taken, so the view spans the space its parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the width times 9/16, rounded: 1080 wide gives 607.5, so 608.
        int height = Math.round(width * FRAME_RATIO);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // AT_MOST caps the frame, so a 400 limit turns 608 into 400 and breaks the ratio;
            // UNSPECIFIED keeps 608.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // Both sizes go in as EXACTLY so ImageView keeps them instead of sizing to the drawable.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
