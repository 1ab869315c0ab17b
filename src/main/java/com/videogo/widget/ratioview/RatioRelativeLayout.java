/*
 * Measures a RelativeLayout either normally or with a fixed width to height ratio. setRatio stores
 * the datum side and the two ratio parts and asks for a new layout; onMeasure then takes the datum
 * side's size from its spec, derives the other side, and hands both to RelativeLayout as exact
 * sizes.
 */
package com.videogo.widget.ratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can keep a width to height ratio: one side (the datum) is measured as usual
 * and the other follows from the ratio. A ratio of 0 on either side turns this off.
 */
public class RatioRelativeLayout extends RelativeLayout {

    private RatioDatumMode mDatumMode = RatioDatumMode.DATUM_WIDTH;
    private float mWidthRatio;
    private float mHeightRatio;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps widthRatio:heightRatio with mode's side as the given one; (mode, 0, 0) lets the
     * layout size itself again.
     */
    public void setRatio(RatioDatumMode mode, float widthRatio, float heightRatio) {
        // A null mode falls back to width as the datum, the same as the field's start value.
        mDatumMode = mode == null ? RatioDatumMode.DATUM_WIDTH : mode;
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any ratio part at or below zero, not only 0, gives plain RelativeLayout measuring, which
        // also keeps the divisions below from dividing by zero.
        if (mWidthRatio <= 0 || mHeightRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (mDatumMode == RatioDatumMode.DATUM_WIDTH) {
            // Only the spec's size is used, whatever its mode, and the height spec is not
            // consulted. For example a width of 1080 at 16:9 gives round(1080 * 9 / 16) =
            // round(607.5) = 608.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width * mHeightRatio / mWidthRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = Math.round(height * mWidthRatio / mHeightRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
