/*
 * Draws a spinning busy arc: a 90-degree arc over a faint full ring, with its start angle taken
 * from a ValueAnimator that runs from 0 to 360 once a second. Attach, detach and visibility
 * changes all go through updateAnimation. That method keeps one animator running only while the
 * view is shown and attached, and cancels it otherwise, so no animator keeps invalidating a hidden
 * or detached view.
 */
package com.videogo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Small busy indicator: an arc that turns while the view is shown, e.g. in a title bar.
 */
public class RotateProgressBar extends View {

    private static final int ARC_COLOR = 0xFF2B8AF7;
    private static final int TRACK_COLOR = 0x332B8AF7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private ValueAnimator mAnimator;
    private float mAngle;

    public RotateProgressBar(Context context) {
        this(context, null);
    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 20dp square plus padding, and resolveSize lets an exact or smaller
        // size from the parent win.
        int size = (int) (20 * mDensity);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching always cancels the animator, so a later attach starts the turn again rather
        // than resuming it.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // getWindowToken is null before attach, so a visibility change on an unattached view never
        // starts the animator.
        if (isShown() && getWindowToken() != null) {
            // An animator that is already running is left as it is, so repeated calls do not
            // restart the turn.
            if (mAnimator == null) {
                mAnimator = ValueAnimator.ofFloat(0f, 360f);
                mAnimator.setDuration(1000);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mAngle = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mAnimator.start();
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the reference makes the next start build a fresh animator that begins at
            // angle 0.
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The full stroke width is taken off each side, so the stroke always fits inside the view.
        // Example: a content area 40 px wide and high with a 4 px stroke gives a 32 px circle,
        // centred.
        float size = Math.min(width, height) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(ARC_COLOR);
        canvas.drawArc(mOval, mAngle, 90, false, mPaint);
    }
}
