/*
 * Turns a dB level into a count of lit bars and draws eight stacked bars, widest at the top, with
 * the lowest ones lit. updateVolumeValue stores the count and asks for a redraw only when it
 * changes; onDraw reads it on every draw.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Input level meter while recording a voice message: a column of bars, lit from the bottom in
 * proportion to the level in dB (0 to 90, the range of 16-bit PCM).
 */
public class VolumePanel extends View {

    private static final int BAR_COUNT = 8;
    private static final float MAX_DB = 90f;
    private static final int ON_COLOR = 0xFFFFFFFF;
    private static final int OFF_COLOR = 0x55FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of bars lit, 0 to BAR_COUNT; written by updateVolumeValue, read by onDraw.
     */
    private int mLitBars;

    public VolumePanel(Context context) {
        super(context);
    }

    public VolumePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the level db (in decibels, as Utils.calculateVolume gives it). */
    public void updateVolumeValue(int db) {
        // Clamps to 0..90 and scales to 0..1. For db 45, level is 0.5 and round(0.5 * 8) lights 4
        // bars; any db above 90 lights all 8.
        float level = Math.max(0f, Math.min(db, MAX_DB)) / MAX_DB;
        int lit = Math.round(level * BAR_COUNT);
        // Skips invalidate when the count is unchanged, so frequent level updates cause no
        // needless redraws.
        if (lit != mLitBars) {
            mLitBars = lit;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float slot = (bottom - top) / BAR_COUNT;
        // Nothing is drawn when the padding leaves no height or no width.
        if (slot <= 0 || right <= left) {
            return;
        }
        // A quarter of each slot is left empty above its bar as spacing.
        float gap = slot / 4;
        float width = right - left;
        for (int i = 0; i < BAR_COUNT; i++) {
            // bar 0 is the lowest and the narrowest
            float barBottom = bottom - i * slot;
            // Width runs from 47.5% of the space for bar 0 (0.4 + 0.6 * 1/8) to 100% for bar 7;
            // the next line centres it.
            float barWidth = width * (0.4f + 0.6f * (i + 1) / BAR_COUNT);
            float barLeft = left + (width - barWidth) / 2;
            mPaint.setColor(i < mLitBars ? ON_COLOR : OFF_COLOR);
            canvas.drawRect(barLeft, barBottom - slot + gap, barLeft + barWidth, barBottom, mPaint);
        }
    }
}
