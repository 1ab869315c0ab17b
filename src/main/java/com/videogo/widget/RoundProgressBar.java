/*
 * Draws progress as a ring. setProgress clamps the value to 0..100 and invalidates, and onDraw
 * paints the whole ring faint in progressColor, then paints the done part fully opaque from the
 * top, clockwise.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress (0 to 100): a faint full ring with the done part drawn over it in
 * {@link #progressColor}. The caller may change the colour and invalidate.
 */
public class RoundProgressBar extends View {

    public static final int MAX = 100;

    /** Colour of the done part of the ring. */
    public int progressColor = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets the progress, clamped to 0..100, and redraws. */
    public void setProgress(int progress) {
        // An equal value skips the redraw. Example: -5 is stored as 0 and 150 is stored as 100.
        int value = Math.max(0, Math.min(progress, MAX));
        if (value != mProgress) {
            mProgress = value;
            invalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 40dp square, and padding is not added, so the padding comes out of
        // the ring.
        int size = (int) (40 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the oval's edge, so taking one stroke width off the size (half
        // on each side) keeps the ring inside the padding.
        float size = Math.min(width, height) - stroke;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        mPaint.setColor(progressColor);
        // The alpha is set after the colour, because setColor also replaces the alpha; 60 out of
        // 255 gives the faint track.
        mPaint.setAlpha(60);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setAlpha(255);
        // The arc starts at -90, which is the top. Example: progress 25 sweeps 360*25/100 = 90
        // degrees, ending at the right-hand side.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
