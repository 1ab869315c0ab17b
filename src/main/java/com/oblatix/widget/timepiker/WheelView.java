/*
 * Tracks the wheel as a current item index plus a pixel offset, mOffset, kept within one item
 * height of that item. Every motion goes through turn, whether a drag from onTouchEvent or a
 * Scroller step from computeScroll. turn moves the current item each time a whole item height
 * passes and tells the changing listeners of each change. The Scroller always starts at 0, and
 * mLastScrollerY turns its absolute position into per-frame deltas. When a drag or animation ends,
 * settle scrolls the rest of the offset to the nearest item; mMoving marks a running animation
 * that settle must follow.
 */
package com.oblatix.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel over a {@link WheelAdapter}: the item in the middle band is the current
 * item. Drags and flings turn the wheel, which then settles on an item; each change of the
 * current item is passed to the changing listeners. A cyclic wheel wraps from the last item to
 * the first.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;
    private static final int TEXT_COLOR = 0xFFAFAFAF;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean mCyclic;
    private int mValueTextColor = 0xFF333333;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mItemHeight;
    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    /** Pixels the wheel is turned past the current item (positive shows later items). */
    private float mOffset;
    private float mLastTouchY;
    private boolean mMoving;
    private int mLastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (40 * mDensity);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.forceFinished(true);
                mLastScrollerY = 0;
                mMoving = true;
                // Starting at 0 with mLastScrollerY reset fits the delta scheme in computeScroll.
                // The velocity is negated because an upward fling (negative velocityY) should show
                // later items.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                postInvalidateOnAnimation();
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        // Keeps the current item in range for a shorter adapter; an empty or null adapter leaves
        // it at 0. The listeners are not told of this change.
        if (mCurrentItem >= itemsCount()) {
            mCurrentItem = Math.max(0, itemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** Colour of the current item's text. */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item (wrapped on a cyclic wheel, clamped otherwise); animated turns
     * the wheel there. The changing listeners are told when the item changes.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        // An empty wheel has no item to select, and normalize would divide by zero on a cyclic
        // wheel.
        if (count == 0) {
            return;
        }
        int target = normalize(index);
        if (animated) {
            int steps = target - mCurrentItem;
            if (mCyclic) {
                // the shorter way round
                if (steps > count / 2) {
                    steps -= count;
                } else if (steps < -count / 2) {
                    steps += count;
                }
            }
            // Subtracting the current offset makes the animation end on the target item. The
            // listeners hear of each item as turn passes it, not at once.
            startScroll((int) (steps * mItemHeight - mOffset));
            return;
        }
        // Cancels any running animation so that it cannot turn the wheel away from the new item
        // afterwards.
        mScroller.forceFinished(true);
        mMoving = false;
        mOffset = 0;
        changeCurrentItem(target);
        invalidate();
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Needs at least one item: with count 0 the cyclic modulo throws ArithmeticException, so every
     * caller checks the count first.
     */
    private int normalize(int index) {
        int count = itemsCount();
        if (mCyclic) {
            int wrapped = index % count;
            return wrapped < 0 ? wrapped + count : wrapped;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private void changeCurrentItem(int item) {
        if (item == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = item;
        // Iterates a copy so that a listener can add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, old, item);
        }
    }

    /** Turns the wheel by dy pixels, moving the current item as whole items pass the middle. */
    private void turn(float dy) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        mOffset += dy;
        // Truncation toward zero changes the item only after a whole item height. With 80 px
        // items, an offset of 170 gives 2 steps and leaves 10.
        int steps = (int) (mOffset / mItemHeight);
        if (steps != 0) {
            int target = mCurrentItem + steps;
            if (!mCyclic) {
                target = Math.max(0, Math.min(target, count - 1));
                // Near an end the step is clamped, and only the steps actually taken are removed
                // from the offset.
                steps = target - mCurrentItem;
            }
            mOffset -= steps * mItemHeight;
            changeCurrentItem(normalize(target));
        }
        if (!mCyclic) {
            // no turning past the first or last item
            if (mCurrentItem == 0 && mOffset < 0) {
                mOffset = 0;
            } else if (mCurrentItem == count - 1 && mOffset > 0) {
                mOffset = 0;
            }
        }
        invalidate();
    }

    private void startScroll(int dy) {
        mScroller.forceFinished(true);
        mLastScrollerY = 0;
        mMoving = true;
        mScroller.startScroll(0, 0, 0, dy, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    private void settle() {
        // Past half an item the wheel goes on to the next item; otherwise it returns. With 80 px
        // items, an offset of 50 scrolls 30 further, so turn reaches 80 and moves one item, while
        // an offset of 30 scrolls back by 30.
        float dy = Math.abs(mOffset) > mItemHeight / 2f ? Math.signum(mOffset) * mItemHeight - mOffset : -mOffset;
        // With less than a pixel left, the offset snaps to 0 instead of starting a tiny animation.
        if (Math.abs(dy) >= 1) {
            startScroll(Math.round(dy));
        } else {
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            turn(y - mLastScrollerY);
            mLastScrollerY = y;
            postInvalidateOnAnimation();
        } else if (mMoving) {
            mMoving = false;
            // Running settle after every animation, settling ones included, stops once less than a
            // pixel of offset remains.
            settle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        // The width starts from "0" times the adapter's maximum length, with at least two
        // characters. Only when the adapter gives no positive length are the first 100 items or
        // fewer measured.
        float width = mTextPaint.measureText("0") * Math.max(maxLength, 2);
        if (mAdapter != null && maxLength <= 0) {
            for (int i = 0; i < Math.min(itemsCount(), 100); i++) {
                String item = mAdapter.getItem(i);
                if (item != null) {
                    width = Math.max(width, mTextPaint.measureText(item));
                }
            }
        }
        setMeasuredDimension(resolveSize((int) (width + 32 * mDensity), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                // On a cyclic wheel, rows past either end wrap around; otherwise those rows stay
                // empty.
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(y - centerY) / (mItemHeight * (half + 0.5f));
            if (distance >= 1f) {
                continue;
            }
            // Only the row inside the middle band takes the value colour. setColor resets alpha,
            // so setAlpha must come after it.
            mTextPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2f ? mValueTextColor : TEXT_COLOR);
            mTextPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            canvas.drawText(text, getWidth() / 2f, y + textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            // Returning false passes the touch on to other views while the wheel is disabled or
            // empty.
            return false;
        }
        boolean flung = mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mMoving = false;
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                turn(mLastTouchY - event.getY());
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A running animation is settled by computeScroll when it ends, so only a drag
                // that the gesture detector did not consume settles here.
                if (!flung && !mMoving) {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
