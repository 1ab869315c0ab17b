/*
 * Draws a circular progress ring: a full grey circle as the track, with an orange arc over it that
 * starts at twelve o'clock and sweeps clockwise in proportion to progress out of max. Both paints
 * share one 2dp stroke width. setProgress and setMax only store the value and request a redraw.
 */
package com.oblatix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.videogo.util.Utils;

public class RingProgressBar extends View {
    private int mBackgroundColor = 0xffe2e2e2;
    private int mProgressColor = 0xfff37f4c;
    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private int mMax = 100;
    private int mProgress;
    private int mRingWidth;
    private RectF mRectF;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ring width in pixels. Both paints stroke at it, and the arc's bounds are inset by half
        // of it so the stroke stays inside the view.
        mRingWidth = Utils.dip2px(context, 2f);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeWidth(mRingWidth);
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on each measure so it follows the measured size, and onDraw reads it. Halving is
        // integer, so a 5px ring insets by 2.
        mRectF = new RectF(mRingWidth / 2, mRingWidth / 2, getMeasuredWidth() - mRingWidth / 2, getMeasuredHeight() - mRingWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, (getMeasuredWidth() - mRingWidth) / 2f, mBackgroundPaint);
        // Sweep uses integer math: progress 25 of max 100 gives 25*360/100 = 90 degrees, a quarter
        // ring from the top.
        canvas.drawArc(mRectF, -90, mProgress * 360 / mMax, false, mProgressPaint);
    }
}
