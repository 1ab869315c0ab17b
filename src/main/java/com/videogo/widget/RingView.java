package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from a round button while talking: each ring grows from minRadius to
 * maxRadius and fades. The animation runs on the thread that runs this view (as a Runnable) for
 * as long as the view is shown and attached.
 */
public class RingView extends View implements Runnable {

    private static final int RING_COLOR = 0xFF2B8AF7;
    private static final int RING_COUNT = 3;
    private static final long FRAME_MS = 30;
    private static final long CYCLE_MS = 1500;

    /** Radius the rings start from, in pixels (usually the button's). */
    public float minRadius;
    /** Radius the rings fade out at, in pixels. */
    public float maxRadius;
    /** Stroke width of a ring, in pixels. */
    public float ringWidth;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile float mPhase;
    private volatile boolean mRunning;
    private volatile boolean mAttached;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringWidth = 22 * density;
        minRadius = 40 * density;
        maxRadius = minRadius + ringWidth;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(RING_COLOR);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        super.onDetachedFromWindow();
    }

    /** Runs the animation until the view is hidden or detached; a second runner returns at once. */
    @Override
    public void run() {
        synchronized (this) {
            if (mRunning) {
                return;
            }
            mRunning = true;
        }
        try {
            long start = System.currentTimeMillis();
            while (mAttached && getVisibility() == VISIBLE) {
                mPhase = ((System.currentTimeMillis() - start) % CYCLE_MS) / (float) CYCLE_MS;
                postInvalidate();
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        } finally {
            mRunning = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxRadius <= minRadius) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float span = maxRadius - minRadius;
        mPaint.setStrokeWidth(Math.max(1f, ringWidth / RING_COUNT));
        for (int i = 0; i < RING_COUNT; i++) {
            float progress = (mPhase + i / (float) RING_COUNT) % 1f;
            mPaint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawCircle(cx, cy, minRadius + span * progress, mPaint);
        }
    }
}
