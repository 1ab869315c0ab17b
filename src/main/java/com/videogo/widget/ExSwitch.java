/*
 * Draws a track with a number of evenly spaced stops and a round thumb, and turns touches into a
 * choice of stop. On down the thumb's position is noted; moving past 4 density-independent pixels
 * starts a drag that draws the thumb under the finger and reports onDragging; on release the
 * nearest stop becomes mIndex through setSwitchIndex, which reports onSwitch. positionX and
 * nearestIndex convert between stop index and x along the track, both measured from the
 * thumb-radius-inset track ends.
 */
package com.videogo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;

/**
 * A switch with several positions (levels) on one track. The thumb is tapped or dragged to a
 * position; on release it snaps to the nearest one and the listener gets the index. The number of
 * positions comes from the layout attribute positions (3 when not given).
 */
public class ExSwitch extends View {

    public interface OnSwitchListener {
        /**
         * The user moved the switch to index, out of count positions.
         */
        void onSwitch(int index, int count);

        /** The thumb is being dragged. */
        void onDragging();
    }

    private static final int DEFAULT_POSITIONS = 3;
    private static final int TRACK_COLOR = 0xFFDEDFE4;
    private static final int ACTIVE_COLOR = 0xFF2B8AF7;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    public OnSwitchListener onSwitchListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mIndex;
    private boolean mDragging;
    private float mThumbX;
    private float mDownX;
    private final float mDensity;

    public ExSwitch(Context context) {
        this(context, null);
    }

    public ExSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        int count = DEFAULT_POSITIONS;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExSwitch, defStyleAttr, 0);
            count = ta.getInt(R.styleable.ExSwitch_positions, DEFAULT_POSITIONS);
            ta.recycle();
        }
        // At least two stops, which keeps mCount - 1 in positionX and nearestIndex from being
        // zero.
        mCount = Math.max(2, count);
    }

    /**
     * Moves the switch to index (clamped to the positions); with notify the listener is told as if
     * the user had moved it.
     */
    public void setSwitchIndex(int index, boolean notify) {
        mIndex = Math.max(0, Math.min(index, mCount - 1));
        mDragging = false;
        invalidate();
        if (notify && onSwitchListener != null) {
            onSwitchListener.onSwitch(mIndex, mCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 60 density-independent pixels per stop when the parent leaves the width open.
        int defaultWidth = (int) (mCount * 60 * mDensity);
        int width = resolveSize(Math.max(defaultWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
        // Under AT_MOST the whole available width is taken rather than the default.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = resolveSize((int) (44 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float thumbRadius() {
        // Never larger than 12 density-independent pixels, and smaller if the view is too short.
        return Math.min(getHeight() / 2f - getPaddingTop(), 12 * mDensity);
    }

    private float trackStart() {
        // The track is inset by the thumb radius at both ends so the thumb at the first or last
        // stop stays inside the view.
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float positionX(int index) {
        // For example, with the track from 20 to 220 and 3 stops, index 1 is at 120.
        return trackStart() + (trackEnd() - trackStart()) * index / (mCount - 1);
    }

    private int nearestIndex(float x) {
        float step = (trackEnd() - trackStart()) / (mCount - 1);
        // A track of zero or negative length (a view too narrow) gives index 0 instead of dividing
        // by it.
        if (step <= 0) {
            return 0;
        }
        // Rounds to the closest stop; in the same example, x = 160 gives 140 / 100 = 1.4 and so
        // index 1.
        int index = Math.round((x - trackStart()) / step);
        return Math.max(0, Math.min(index, mCount - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = thumbRadius();
        // While dragging, the thumb follows the finger but is kept within the track; otherwise it
        // sits on the selected stop.
        float thumbX = mDragging ? Math.max(trackStart(), Math.min(mThumbX, trackEnd())) : positionX(mIndex);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, mPaint);
        mPaint.setColor(ACTIVE_COLOR);
        canvas.drawLine(trackStart(), cy, thumbX, cy, mPaint);

        for (int i = 0; i < mCount; i++) {
            float x = positionX(i);
            // Stops at or left of the thumb are drawn in the active colour.
            mPaint.setColor(x <= thumbX ? ACTIVE_COLOR : TRACK_COLOR);
            canvas.drawCircle(x, cy, radius / 3, mPaint);
        }

        mPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(thumbX, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(ACTIVE_COLOR);
        canvas.drawCircle(thumbX, cy, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mThumbX = positionX(mIndex);
                // Stops a scrolling parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Small jitter under the threshold is not a drag, so a plain tap does not report
                // onDragging.
                if (!mDragging && Math.abs(event.getX() - mDownX) > 4 * mDensity) {
                    mDragging = true;
                }
                if (mDragging) {
                    mThumbX = event.getX();
                    invalidate();
                    if (onSwitchListener != null) {
                        onSwitchListener.onDragging();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap without drag also lands here, so tapping the track jumps to the stop
                // nearest the tap; the listener is called even when the index does not change.
                setSwitchIndex(nearestIndex(event.getX()), true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture puts the thumb back on the current stop without telling the
                // listener.
                mDragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
