/*
 * Turns raw touch events on a play window into gestures and reports them through the abstract
 * callbacks. touch tracks one gesture from down to up: a second finger starts a pinch that
 * rescales mScaleRect around the fingers' midpoint; one finger either pans a zoomed picture or
 * reports a direction drag when unzoomed; a release without movement becomes a click, which is
 * delayed by the double-tap timeout when double taps are on. mScale, mScreenRect and mScaleRect
 * form the zoom state, shared by the gesture code and the public setters; setSacaleRect must give
 * a window before enlargeScale does anything.
 */
package com.videogo.widget;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of a play window: single and double tap, pinch zoom of the picture (reported as
 * the enlarged picture rectangle against the window rectangle), panning of a zoomed picture, and
 * drags in one of four directions (for PTZ) while the picture is not zoomed.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {

    /** Drag directions passed to {@link #canDrag(int)} and {@link #onDrag(int, float, float)}. */
    public static final int DRAG_LEFT = 1;
    public static final int DRAG_RIGHT = 2;
    public static final int DRAG_UP = 3;
    public static final int DRAG_DOWN = 4;

    /**
     * Movement in pixels below which a finger counts as still.
     */
    private static final int TOUCH_SLOP = 10;
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private float mMaxScale = 4f;
    private float mScale = 1f;
    /** The play window. */
    private final RectF mScreenRect = new RectF();
    /** The whole picture as drawn, enlarged by mScale, in window coordinates. */
    private final RectF mScaleRect = new RectF();

    private boolean mDoubleClick;
    private boolean mClickPending;
    private long mLastUpTime;
    private final PointF mLastUp = new PointF();

    private final PointF mDown = new PointF();
    private final PointF mLast = new PointF();
    private boolean mMoved;
    private boolean mZooming;
    private int mMaxPointers;
    private float mPinchStartDistance;
    private float mPinchStartScale;

    private final Runnable mSingleClickRunnable = new Runnable() {
        @Override
        public void run() {
            mClickPending = false;
            onSingleClick();
        }
    };

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent event);

    /** Whether the picture may be zoomed to scale. */
    public abstract boolean canZoom(float scale);

    /** Whether a drag in direction (one of the DRAG_ constants) is handled. */
    public abstract boolean canDrag(int direction);

    public abstract void onZoom(float scale);

    /**
     * The zoom or pan changed: scale is the new factor, originalRect the play window and
     * currentRect the enlarged picture in window coordinates.
     */
    public abstract void onZoomChange(float scale, RectF originalRect, RectF currentRect);

    /** A drag of the unzoomed picture, with the distance moved since the finger went down. */
    public abstract void onDrag(int direction, float distanceX, float distanceY);

    /** The gesture ended; pointerCount is the most fingers that were down during it. */
    public abstract void onEnd(int pointerCount);

    public abstract void onDown(View view, MotionEvent event);

    public abstract void onMove(View view, MotionEvent event);

    /** Distance in pixels between the event's first pointer and point. */
    public static float distance(MotionEvent event, PointF point) {
        float dx = event.getX() - point.x;
        float dy = event.getY() - point.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Enables telling double taps from single taps (a single tap then waits for the timeout). */
    public void setDoubleClick(boolean doubleClick) {
        mDoubleClick = doubleClick;
    }

    /**
     * Sets the largest zoom factor and the play window. A zoom in force keeps its factor and is
     * fitted to the new window.
     */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        mMaxScale = Math.max(1f, maxScale);
        mScreenRect.set(left, top, right, bottom);
        mScale = Math.min(mScale, mMaxScale);
        // u and v of 0.5 centre the enlarged picture on the window before it is clamped.
        placeScaleRect(mScale, mScreenRect.centerX(), mScreenRect.centerY(), 0.5f, 0.5f);
    }

    /** Zooms the picture to scale around the window centre and reports it. */
    public void enlargeScale(float scale) {
        // Without a window from setSacaleRect there is nothing to fit the zoom to.
        if (mScreenRect.isEmpty()) {
            return;
        }
        float target = Math.max(1f, Math.min(scale, mMaxScale));
        zoomTo(target, mScreenRect.centerX(), mScreenRect.centerY());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return touch(view, event);
    }

    /** Handles one touch event; it can be fed from another view's touch listener. */
    public boolean touch(View view, MotionEvent event) {
        // Every event is consumed (true is returned), which also makes the view receive the rest
        // of a gesture after ACTION_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDown.set(event.getX(), event.getY());
                mLast.set(mDown);
                mMoved = false;
                mZooming = false;
                mMaxPointers = 1;
                onDown(view, event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMaxPointers = Math.max(mMaxPointers, event.getPointerCount());
                // Only the second finger starts a pinch; a third finger does not restart it.
                // Marking the gesture as moved keeps its release from counting as a click.
                if (event.getPointerCount() == 2) {
                    mPinchStartDistance = spacing(event);
                    mPinchStartScale = mScale;
                    // Fingers placed within TOUCH_SLOP of each other do not start a zoom, which
                    // also keeps the division in the scale below away from a near-zero distance.
                    mZooming = mPinchStartDistance > TOUCH_SLOP;
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(view, event);
                if (mZooming && event.getPointerCount() >= 2) {
                    // The scale follows the ratio of finger spacing to the starting spacing; for
                    // example, starting at scale 1 with fingers 200 pixels apart, spreading them
                    // to 400 gives 2, and the result is clamped to 1..mMaxScale.
                    float scale = mPinchStartScale * spacing(event) / mPinchStartDistance;
                    scale = Math.max(1f, Math.min(scale, mMaxScale));
                    if (scale != mScale && canZoom(scale)) {
                        float midX = (event.getX(0) + event.getX(1)) / 2;
                        float midY = (event.getY(0) + event.getY(1)) / 2;
                        zoomTo(scale, midX, midY);
                        onZoom(scale);
                    }
                } else if (event.getPointerCount() == 1 && !mZooming) {
                    float x = event.getX();
                    float y = event.getY();
                    if (!mMoved && distance(event, mDown) > TOUCH_SLOP) {
                        mMoved = true;
                    }
                    if (mMoved) {
                        // The direction comes from the whole distance since the finger went down,
                        // along whichever axis moved more.
                        int direction = direction(x - mDown.x, y - mDown.y);
                        if (mScale > 1f) {
                            if (canDrag(direction)) {
                                // A zoomed picture is panned by the step since the previous event,
                                // while an unzoomed one reports the total distance since down.
                                pan(x - mLast.x, y - mLast.y);
                            }
                        } else if (canDrag(direction)) {
                            onDrag(direction, x - mDown.x, y - mDown.y);
                        }
                    }
                    mLast.set(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release with one finger all gesture long that never passed the slop.
                if (!mMoved && mMaxPointers == 1) {
                    click(event);
                }
                onEnd(mMaxPointers);
                break;
            case MotionEvent.ACTION_CANCEL:
                onEnd(mMaxPointers);
                break;
            default:
                break;
        }
        return true;
    }

    private void click(MotionEvent event) {
        if (!mDoubleClick) {
            onSingleClick();
            return;
        }
        long now = event.getEventTime();
        // A second tap within the double-tap timeout and 50 pixels (five times TOUCH_SLOP) of the
        // first cancels the pending single click and becomes a double click; otherwise the tap
        // waits out the timeout to become a single click.
        if (mClickPending && now - mLastUpTime <= DOUBLE_TAP_TIMEOUT
                && distance(event, mLastUp) < TOUCH_SLOP * 5) {
            mHandler.removeCallbacks(mSingleClickRunnable);
            mClickPending = false;
            onDoubleClick(event);
        } else {
            mClickPending = true;
            mLastUpTime = now;
            mLastUp.set(event.getX(), event.getY());
            mHandler.postDelayed(mSingleClickRunnable, DOUBLE_TAP_TIMEOUT);
        }
    }

    private static int direction(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? DRAG_LEFT : DRAG_RIGHT;
        }
        return dy < 0 ? DRAG_UP : DRAG_DOWN;
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Zooms to scale keeping the picture point under (pivotX, pivotY) in place, and reports it. */
    private void zoomTo(float scale, float pivotX, float pivotY) {
        if (mScaleRect.isEmpty()) {
            mScaleRect.set(mScreenRect);
        }
        // u and v are where the pivot lies across the current picture as fractions; for example,
        // in a 100-pixel-wide window at scale 1 a pivot at x = 50 gives u = 0.5.
        float u = mScaleRect.width() > 0 ? (pivotX - mScaleRect.left) / mScaleRect.width() : 0.5f;
        float v = mScaleRect.height() > 0 ? (pivotY - mScaleRect.top) / mScaleRect.height() : 0.5f;
        mScale = scale;
        // Placing the new rectangle with the same u and v keeps that picture point under the
        // pivot; in the same example scale 2 gives width 200 and left = 50 - 0.5 * 200 = -50.
        placeScaleRect(scale, pivotX, pivotY, u, v);
        // Copies are passed so the receiver cannot change the zoom state.
        onZoomChange(mScale, new RectF(mScreenRect), new RectF(mScaleRect));
    }

    /**
     * The pan is clamped so the picture cannot be pulled off any window edge.
     */
    private void pan(float dx, float dy) {
        mScaleRect.offset(dx, dy);
        clampScaleRect();
        onZoomChange(mScale, new RectF(mScreenRect), new RectF(mScaleRect));
    }

    private void placeScaleRect(float scale, float pivotX, float pivotY, float u, float v) {
        float width = mScreenRect.width() * scale;
        float height = mScreenRect.height() * scale;
        float left = pivotX - u * width;
        float top = pivotY - v * height;
        mScaleRect.set(left, top, left + width, top + height);
        clampScaleRect();
    }

    /** Keeps the enlarged picture covering the whole window. */
    private void clampScaleRect() {
        float dx = 0;
        float dy = 0;
        if (mScaleRect.left > mScreenRect.left) {
            dx = mScreenRect.left - mScaleRect.left;
        } else if (mScaleRect.right < mScreenRect.right) {
            dx = mScreenRect.right - mScaleRect.right;
        }
        if (mScaleRect.top > mScreenRect.top) {
            dy = mScreenRect.top - mScaleRect.top;
        } else if (mScaleRect.bottom < mScreenRect.bottom) {
            dy = mScreenRect.bottom - mScaleRect.bottom;
        }
        mScaleRect.offset(dx, dy);
    }
}
