/*
 * Keeps the wheel position as one unbounded scroll distance, mScrollY, and derives everything from
 * it. The selected index is the nearest multiple of the item height taken modulo the item count,
 * so the list repeats in both directions. Drags change mScrollY in onTouchEvent, scrollBy hands it
 * to the Scroller, and computeScroll copies the Scroller's position back each frame. When motion
 * stops, settle animates to the nearest item and then posts the selection to the listener.
 * mFlinging marks a running Scroller animation that settle must follow.
 */
package com.oblatix.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Endless vertical picker wheel of text items (e.g. hours "00".."23"). The item in the middle
 * band is the selection; after a drag or fling the wheel settles on an item and the
 * {@link #onItemSelectedListener} is told.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR = 0xFFAFAFAF;
    private static final int CENTER_TEXT_COLOR = 0xFF313131;
    private static final int LINE_COLOR = 0xFFD5D5D5;
    private static final int SETTLE_DURATION = 200;

    OnItemSelectedListener onItemSelectedListener;

    private final List<String> mItems = new ArrayList<String>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    private final float mItemHeight;
    private final float mDensity;
    /** Scroll distance in pixels; item n is in the middle at n * mItemHeight. */
    private float mScrollY;
    private float mLastTouchY;
    private boolean mFlinging;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(mDensity);
        mItemHeight = 40 * mDensity;
        mGestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(context);
    }

    public void setItems(String[] items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(Arrays.asList(items));
        }
        // A new list starts at item 0. requestLayout is needed because the measured width depends
        // on the widest item.
        mScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Index of the item in the middle band. */
    public int getSelectedItem() {
        int count = mItems.size();
        if (count == 0) {
            return 0;
        }
        // With 24 items, an mScrollY of -1.4 item heights rounds to -1, and -1 % 24 is -1,
        // corrected to 23.
        int index = Math.round(mScrollY / mItemHeight) % count;
        return index < 0 ? index + count : index;
    }

    /** Puts item position in the middle at once, without telling the listener. */
    public void setCurrentPosition(int position) {
        // Stopping the Scroller and clearing mFlinging keeps a running fling from overwriting the
        // new position or starting settle.
        mScroller.forceFinished(true);
        mFlinging = false;
        mScrollY = position * mItemHeight;
        invalidate();
    }

    /** Throws the wheel with a vertical fling velocity (pixels per second). */
    void scrollBy(float velocityY) {
        mScroller.forceFinished(true);
        mFlinging = true;
        // The velocity is negated because mScrollY grows as the finger moves up. The bounds span
        // the whole int range, so no edge stops the fling.
        mScroller.fling(0, (int) mScrollY, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) {
            widest = Math.max(widest, mTextPaint.measureText(item));
        }
        int width = (int) (widest + 48 * mDensity);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        int count = mItems.size();
        if (count == 0) {
            return;
        }
        // floor rather than a cast keeps offset within 0..item height even when mScrollY is
        // negative.
        int middle = (int) Math.floor(mScrollY / mItemHeight);
        float offset = mScrollY - middle * mItemHeight;
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        // Three rows on each side of the middle, one more than five visible rows need, so a row
        // scrolling in is drawn before it reaches the edge.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = (middle + i) % count;
            if (index < 0) {
                index += count;
            }
            float y = centerY + i * mItemHeight - offset;
            // Distance is measured in units of 3.5 item heights; a row at or beyond that distance
            // is skipped.
            float distance = Math.abs(y - centerY) / (mItemHeight * (half + 0.5f));
            if (distance >= 1f) {
                continue;
            }
            boolean inBand = Math.abs(y - centerY) < mItemHeight / 2;
            // setColor also resets alpha from the colour, so the fade must come after it. A row at
            // distance 0.5 draws with alpha 255 * 0.65 = 165.
            mTextPaint.setColor(inBand ? CENTER_TEXT_COLOR : TEXT_COLOR);
            mTextPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            canvas.drawText(mItems.get(index), getWidth() / 2f, y + textOffset, mTextPaint);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mFlinging) {
            mFlinging = false;
            settle();
        }
    }

    private void settle() {
        // dy truncates toward zero, so once less than a pixel remains, the path below snaps
        // exactly to target and reports.
        float target = Math.round(mScrollY / mItemHeight) * mItemHeight;
        int dy = (int) (target - mScrollY);
        if (dy != 0) {
            mScroller.startScroll(0, (int) mScrollY, 0, dy, SETTLE_DURATION);
            mFlinging = true;
            postInvalidateOnAnimation();
            // the wheel settles again after this step and then reports the selection
            return;
        }
        mScrollY = target;
        invalidate();
        if (onItemSelectedListener != null) {
            // Posting defers the callback until the current computeScroll or touch handling has
            // returned.
            post(new OnItemSelectedRunnable(this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mFlinging = false;
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollY += mLastTouchY - event.getY();
                mLastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles here only when the gesture detector did not consume the release and no
                // Scroller animation is running. A running animation is settled by computeScroll
                // when it ends.
                if (!flung && !mFlinging) {
                    settle();
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
