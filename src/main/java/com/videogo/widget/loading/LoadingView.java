/*
 * Draws three dots whose radii rise and fall in turn, driven by a repeating 1.2-second animator
 * that runs only while the view is attached and shown. The animator writes a phase from 0 to 1 and
 * invalidates, and onDraw turns that phase into one radius per dot. Attach, detach and visibility
 * changes all go through updateAnimation or stopAnimation, so at most one animator exists while
 * the view is visible and none otherwise.
 */
package com.videogo.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots in a row that swell one after the other, for as long as the view is shown.
 */
public class LoadingView extends View {

    private static final int DOT_COUNT = 3;
    private static final int DOT_COLOR = 0xFF2B8AF7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private ValueAnimator mAnimator;
    /**
     * Current animation position from 0 to 1, written by the update listener and read by onDraw.
     */
    private float mPhase;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(DOT_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 60 x 24 dp by default; resolveSize lets an exact or smaller parent limit win,
        // e.g. wrap_content inside 40 px gets 40 px.
        setMeasuredDimension(resolveSize((int) (60 * mDensity), widthMeasureSpec),
                resolveSize((int) (24 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown checks this view and every ancestor, and the window-token check keeps an
        // animator from starting before attach, since onVisibilityChanged can also fire while
        // detached.
        if (isShown() && getWindowToken() != null) {
            // The null check keeps the running animator on repeated visibility events instead of
            // restarting it.
            if (mAnimator == null) {
                mAnimator = ValueAnimator.ofFloat(0f, 1f);
                mAnimator.setDuration(1200);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mPhase = (Float) animation.getAnimatedValue();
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
            // Clearing the field lets the next updateAnimation build a fresh animator.
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) DOT_COUNT;
        // The radius is a third of the smaller of slot width and height, so even the largest dots
        // leave gaps; e.g. 120 x 48 px gives slots of 40 and a maximum radius of about 13.3.
        float maxRadius = Math.min(slot, getHeight()) / 3f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // each dot peaks a third of a cycle after the one before
            float t = (mPhase - i / (float) DOT_COUNT + 1f) % 1f;
            // This is a triangle wave: grow climbs from 0 to 1 over the first half of t and falls
            // back after it, so the radius swings between half and full maxRadius. For example, t
            // = 0.767 gives grow 0.467 and a radius of 0.733 x maxRadius.
            float grow = t < 0.5f ? t * 2 : (1f - t) * 2;
            canvas.drawCircle(slot * i + slot / 2, cy, maxRadius * (0.5f + 0.5f * grow), mPaint);
        }
    }
}
