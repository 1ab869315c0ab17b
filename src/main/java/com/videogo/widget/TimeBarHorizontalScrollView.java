/*
 * Wraps HorizontalScrollView to report scrolling in three steps. Every scroll change is passed on,
 * and the first move of a touch raises onScrollStart. After the finger lifts, mStopCheck polls
 * getScrollX every 100 ms until two reads match, then raises onScrollStop. mTouching and
 * mScrolling tie the touch events to this polling so that each start gets one stop.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Scroller of a playback time bar. It tells {@link #scrollListener} every scroll change, when the
 * user starts dragging it, and when it comes to rest after the finger is lifted (fling included).
 */
public class TimeBarHorizontalScrollView extends HorizontalScrollView {

    public interface TimeScrollBarScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, HorizontalScrollView view);

        void onScrollStart(HorizontalScrollView view);

        void onScrollStop(HorizontalScrollView view);
    }

    private static final long STOP_CHECK_DELAY = 100;

    public TimeScrollBarScrollListener scrollListener;

    private boolean mTouching;
    private boolean mScrolling;
    /**
     * Holds the scroll x seen at the last poll; it is set back to -1 once the stop has been
     * reported.
     */
    private int mLastCheckedScrollX = -1;

    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            // A new touch halts the polling, and the next lift starts it again.
            if (mTouching) {
                return;
            }
            int scrollX = getScrollX();
            // Example: a fling read at 300 and then at 340 px reposts the check, and two reads of
            // 340 in a row end it.
            if (scrollX == mLastCheckedScrollX) {
                mScrolling = false;
                mLastCheckedScrollX = -1;
                if (scrollListener != null) {
                    scrollListener.onScrollStop(TimeBarHorizontalScrollView.this);
                }
            } else {
                mLastCheckedScrollX = scrollX;
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public TimeBarHorizontalScrollView(Context context) {
        super(context);
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                // Touching down during a fling cancels the pending check, but mScrolling stays
                // true, so the drag that follows raises no second start.
                removeCallbacks(mStopCheck);
                break;
            case MotionEvent.ACTION_MOVE:
                mTouching = true;
                // Only the first move of a drag raises onScrollStart; a tap with no move raises
                // neither a start nor a stop.
                if (!mScrolling) {
                    mScrolling = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollStart(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                if (mScrolling) {
                    // The first poll compares against the x at lift, so a view already at rest
                    // reports its stop after one 100 ms wait.
                    mLastCheckedScrollX = getScrollX();
                    removeCallbacks(mStopCheck);
                    postDelayed(mStopCheck, STOP_CHECK_DELAY);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending poll so the runnable never runs on a detached view.
        removeCallbacks(mStopCheck);
        super.onDetachedFromWindow();
    }
}
