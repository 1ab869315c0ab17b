/*
 * Draws a scrollable, zoomable timeline for one day, with recording ranges from local and cloud
 * file lists shaded under hour and minute ticks and HH:mm labels. The shown time is kept in
 * mPosition as milliseconds since the day start at the view's horizontal center. mScrollX holds
 * the same value in pixels, and mScale is pixels per millisecond, derived from the measured width
 * and the zoom factor. Drags, flings run by a Scroller, pinch zoom and programmatic scrolls all
 * update the position, report absolute times to OnScrollListener and invalidate, so onDraw redraws
 * outward from the center. setCurrentDate supplies the day start that turns absolute file and
 * scroll times into these offsets.
 */
package com.oblatix.playback.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.EZDateFormat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.List;

/**
 * All position fields are offsets from mDayStartTime; mPosition is clamped to one day, from 0 to
 * DateUtils.DAY_IN_MILLIS.
 */
public class HistoryTimeBar extends View {
    /**
     * Interface definition for callback invoked when the time bar scrolls
     * or zooms.
     */
    public interface OnScrollListener {
        /**
         * Callback method invoked when the time bar starts being dragged.
         * @param timeBar the associated time bar
         */
        void onStartDragScroll(HistoryTimeBar timeBar);

        /**
         * Callback method invoked when the time bar's position changes.
         * @param timeBar        the associated time bar
         * @param newPosition     the time in milliseconds represented by the time bar's new position
         * @param oldPosition     the time in milliseconds represented by the time bar's previous position
         */
        void onScrollChanged(HistoryTimeBar timeBar, long newPosition, long oldPosition);

        /**
         * Callback method invoked when the time bar stops being dragged.
         * @param timeBar the associated time bar
         */
        void onStopDragScroll(HistoryTimeBar timeBar);

        /**
         * Callback method invoked when the time bar starts being zoomed.
         * @param timeBar the associated time bar
         */
        void onStartZoom(HistoryTimeBar timeBar);

        /**
         * Callback method invoked when the time bar stops being zoomed.
         * @param timeBar the associated time bar
         */
        void onStopZoom(HistoryTimeBar timeBar);
    }

    private static final String TAG = HistoryTimeBar.class.getSimpleName();

    /**
     * Minimum spacing in milliseconds between smooth scroll requests; a request that arrives
     * sooner jumps straight to its target instead of animating.
     */
    private static final int ANIMATED_SCROLL_GAP = 250;
    private long mLastScroll;   // time of the most recent smooth scroll request
    private OnScrollListener mOnScrollListener;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private Paint mPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private Paint mAlarmPaint = new Paint();
    private Paint mFigurePaint = new Paint();
    private Paint mTimePaint = new Paint();

    /**
     * Pixel counterpart of mPosition, reset to mPosition * mScale by scrollTimeBy and setFactor;
     * the fling and animation start points read it.
     */
    private int mScrollX;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int mActivePointerId;

    private boolean mIsDragging;
    private boolean mIsDragScrolling; // scrolling flag
    /**
     * Last x of the active pointer, used to compute the pixel delta of each move.
     */
    private int mLastMotionX;
    private long mDayStartTime; // start time in a day[00:00:00]
    /**
     * mLeftTime and mRightTime bound the visible window as day offsets; onDraw recomputes them
     * before the draw helpers read them.
     */
    private int mRightTime;
    private int mLeftTime;

    private float mTimeTextPadding; // padding between the file slots and the time text
    private float mTimeSlotDistance; // height of the file slots
    /**
     * Day offset in milliseconds shown at the center of the view.
     */
    private int mPosition;

    private List<CloudFile> mCloudFileList;
    private List<RemoteFileInfo> mLocalFileList;

    private boolean mIsZooming;
    private int mFactor; // time in milliseconds represented by screen width
    private int mMinFactor;
    private int mMaxFactor;
    private double mScale; // pixels per millisecond
    /**
     * Pixel distance between the two fingers when the pinch began.
     */
    private int mDistanceX; // for double pointer
    /**
     * Factor when the pinch began; each move scales this saved value rather than the current
     * factor, so the zoom does not compound.
     */
    private int mLastFactor; // for double pointer
    private double mLastScale; // scale when the scroller animation started
    /**
     * When false, two-finger moves fall through to ordinary dragging.
     */
    private boolean iSupportDoublePointer = true;


    public HistoryTimeBar(Context context) {
        this(context, null);
    }

    public HistoryTimeBar(Context context, AttributeSet rxAttrs) {
        this(context, rxAttrs, 0);
    }

    public HistoryTimeBar(Context context, AttributeSet rxAttrs, int defStyle) {
        super(context, rxAttrs, defStyle);

        // Runs both smooth scrolls and flings, in pixel units.
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        // Attributes are read by index: 0 text size, 1 text color, 2 text padding, 3 slot height
        // (default 15dp), 4 slot minutes (default 30).
        SkinTypedArray a = SkinTypedArray.obtainStyledAttributes(context, rxAttrs,
                R.styleable.HistoryTimeBar, 0, 0);
        int textColor = a.getColor(1, -1);
        float textSize = a.getDimension(0, 0);
        mTimeTextPadding = a.getDimension(2, 0);
        mTimeSlotDistance = a.getDimension(3, Utils.dip2px(context, 15f));
        int timeSlot = a.getInt(4, 30);
        a.recycle();

        // Initial zoom is timeSlot minutes across the width; the default 30 gives 30 * 60 * 1000 =
        // 1,800,000 ms.
        mFactor = (int) (timeSlot * 60 * 1000);
        // setFactor clamps the zoom to between 5 minutes and 24 hours across the view width.
        mMaxFactor = 24 * 60 * 60 * 1000;
        mMinFactor = 5 * 60 * 1000;

        mLinePaint.setColor(context.getResources().getColor(R.color.remotefile_point_color));
        mPaint.setColor(context.getResources().getColor(R.color.remotefile_timebar_color));
        mAlarmPaint.setColor(context.getResources().getColor(R.color.remotefile_timebar_alarm));
        mFigurePaint.setColor(context.getResources().getColor(R.color.remotefile_timebar_Figure));
        mTimePaint.setColor(textColor);
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Scale depends on the measured width, so it is refreshed on each measure; 1080 px over
        // 1,800,000 ms gives 0.0006 px/ms.
        mScale = getMeasuredWidth() / (double) mFactor;
    }

    public void setCurrentDate(String date) {
        // mPosition is left as it is, so the same time of day stays centered after the date
        // changes.
        mDayStartTime = EZDateFormat.parseMillis("yyyy/MM/dd", date);
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public void setHistoryFile(List<CloudFile> mCloudFileList, List<RemoteFileInfo> mLocalFileList) {
        this.mCloudFileList = mCloudFileList;
        this.mLocalFileList = mLocalFileList;
        postInvalidate();
    }

    /**
     * Synchronized on the view, like drawLocalFile and drawCloudFile, so a list swap cannot happen
     * while one list is being iterated.
     */
    public synchronized void setCloudFile(List<CloudFile> mCloudFile) {
        mCloudFileList = mCloudFile;
        postInvalidate();
    }

    public synchronized void setLocalFile(List<RemoteFileInfo> mLocalFile) {
        mLocalFileList = mLocalFile;
        postInvalidate();
    }

    public synchronized void removeCloudFile(CloudFile cloudFile) {
        mCloudFileList.remove(cloudFile);
        // invalidate, unlike postInvalidate, has to run on the UI thread.
        invalidate();
    }

    public void setFactor(int factor) {
        if (factor != mFactor) {
            // Clamped into [mMinFactor, mMaxFactor], so a request for 100,000 becomes 300,000.
            // mPosition is kept and mScrollX is rescaled, so the zoom stays centered on the same
            // time.
            mFactor = Math.max(Math.min(mMaxFactor, factor), mMinFactor);
            mScale = getMeasuredWidth() / (double) mFactor;
            mScrollX = (int)(mPosition * mScale);
            invalidate();
        }
    }

    public int getFactor() {
        return mFactor;
    }

    public int getMinFactor() {
        return mMinFactor;
    }

    public int getMaxFactor() {
        return mMaxFactor;
    }

    public long getPositionTime() {
        // Absolute timestamp of the time under the center.
        return mPosition + mDayStartTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.debugLog(TAG, "onDraw  " + mPosition);
        // The window is centered on mPosition: at 10:00 (36,000,000) with factor 1,800,000 it
        // spans 35,100,000 to 36,900,000.
        mLeftTime = mPosition - mFactor / 2;
        mRightTime = mPosition + mFactor / 2;

        // Drawing order sets the layering: file ranges first, then labels and ticks over them.
        drawLocalFile(canvas);
        drawCloudFile(canvas);
        drawTimeText(canvas);
        drawTimePointer(canvas);

    }


    private synchronized void drawLocalFile(Canvas canvas) {
        if(mLocalFileList == null || mLocalFileList.size() == 0)
            return;
        int size = mLocalFileList.size();
        for(int i=0; i < size; i++) {
            RemoteFileInfo info = mLocalFileList.get(i);
            // File bounds become day offsets, clipped to the day, so a recording that crosses
            // midnight draws only the part that falls on this date.
            int start = Math.max(0, (int)(info.startTime.getTimeInMillis() - mDayStartTime));
            int end = Math.min((int) DateUtils.DAY_IN_MILLIS, (int)(info.stopTime.getTimeInMillis() - mDayStartTime));
            // Files wholly outside the visible window are skipped.
            if(end > mLeftTime && start < mRightTime) {
                Rect rect = new Rect(0, 0, 0, (int) mTimeSlotDistance);

                // x is measured from the window's left edge: start 36,000,000 with mLeftTime
                // 35,100,000 at 0.0006 px/ms lands at 540 px. Off-screen parts give negative or
                // over-width values, which the canvas clips.
                rect.left = (int)((start - mLeftTime) * mScale);
                rect.right = (int)((end - mLeftTime) * mScale);
                canvas.drawRect(rect, getFilePaint(info));
            }
        }
    }

    private synchronized void drawCloudFile(Canvas canvas) {
        if(mCloudFileList == null || mCloudFileList.size() == 0)
            return;
        int size = mCloudFileList.size();

        for(int i= 0; i < size; i++) {
            CloudFile cloudFile = mCloudFileList.get(i);
            // Uses the same clipping and pixel mapping as drawLocalFile, with the cloud file's
            // millisecond bounds.
            int start = Math.max(0, (int)(cloudFile.getStartMillis() - mDayStartTime));
            int end = Math.min((int) DateUtils.DAY_IN_MILLIS, (int)(cloudFile.getStopMillis() - mDayStartTime));
            if(end > mLeftTime && start < mRightTime) {
                Rect rect = new Rect(0, 0, 0, (int) mTimeSlotDistance);

                rect.left = (int)((start - mLeftTime) * mScale);
                rect.right = (int)((end - mLeftTime) * mScale);
                canvas.drawRect(rect, getFilePaint(cloudFile));
            }
        }
    }

    /**
     * A RemoteFileInfo whose fileType is not 1 gets the alarm paint, and so does any CloudFile;
     * everything else uses mPaint.
     */
    private Paint getFilePaint(Object file) {
        if(file instanceof RemoteFileInfo) {
            if(((RemoteFileInfo) file).fileType != 1) {
                return mAlarmPaint;
            }
        }else if(file instanceof CloudFile) {
            return mAlarmPaint;
        }
        return mPaint;
    }

    private void drawTimeText(Canvas canvas) {
        // Label spacing in minutes comes from the zoom in minutes. At 30 the >= 20 branch gives 5
        // * (30 / 20) = 5, so labels fall every 5 minutes; a full day (1440) gives 60 * 6 = 360.
        // Below 8 minutes, labels come every minute.
        int factor = (int) (mFactor / DateUtils.MINUTE_IN_MILLIS);
        int gap = 1;
        if(factor >= 240 && factor <= 1440) {
            gap = 60 * (factor / 240);
        }else if(factor >= 120) {
            gap = 30 * (factor / 120);
        }else if(factor >= 80) {
            gap = 20 * (factor / 80);
        }else if(factor >= 40) {
            gap = 10 * (factor / 40);
        }else if(factor >= 20){
            gap = 5 * (factor / 20);
        }else if(factor >= 8){
            gap = 2 * (factor / 8);
        }

        // Turns the label gap from minutes into milliseconds.
        gap *= DateUtils.MINUTE_IN_MILLIS;

        // Snapped outward to multiples of gap, so labels partly past either edge still draw;
        // clamped so the labels stay within 00:00 to the day's end.
        int start = Math.max(0, (int) Math.floor(mLeftTime / (double) gap) * gap);
        int end = Math.min((int) DateUtils.DAY_IN_MILLIS, (int) Math.ceil(mRightTime / (double) gap) * gap);

        for(int time = start; time <= end; time += gap) {
            int x = (int) ((time - mLeftTime) * mScale);
            String label = EZDateFormat.formatMillis("HH:mm", time + mDayStartTime);
            // Centers each label horizontally on its time and sets its baseline below the slot
            // band plus the padding.
            canvas.drawText(label, x - mTimePaint.measureText(label) / 2, mTimeSlotDistance + mTimeTextPadding, mTimePaint);
        }
    }

    private void drawTimePointer(Canvas canvas) {
        // Ticks hang down from the bottom of the slot band: hour ticks at full height,
        // zoom-dependent minor ticks at half height, and 10-second ticks at a third.
        int lineHeight = Utils.dip2px(getContext(), 10f);
        mLinePaint.setStrokeWidth(Utils.dip2px(getContext(), 0.5f));
        int factor = (int) (mFactor / DateUtils.MINUTE_IN_MILLIS);
        drawSubTimePointer(canvas, lineHeight, (int) DateUtils.HOUR_IN_MILLIS);
        // At 30 minutes the < 80 branch draws minute ticks; 80 to 239 minutes draws 5-minute
        // ticks; 240 and above draws 15-minute ticks.
        if(factor >= 240 && factor <= 1440) {
            drawSubTimePointer(canvas, lineHeight/2, (int) DateUtils.MINUTE_IN_MILLIS * 15);
        }else if(factor >= 80 && factor < 240) {
            drawSubTimePointer(canvas, lineHeight/2, (int) DateUtils.MINUTE_IN_MILLIS * 5);
        }else if(factor < 80) {
            drawSubTimePointer(canvas, lineHeight/2, (int) DateUtils.MINUTE_IN_MILLIS);
        }
        // 10-second ticks are added only when fewer than 20 minutes are visible.
        if(factor < 20) {
            drawSubTimePointer(canvas, lineHeight / 3, (int) DateUtils.SECOND_IN_MILLIS * 10);
        }
    }

    private void drawSubTimePointer(Canvas canvas, int lineHeight, int timePerTime) {
        // Snapped inward with ceil and floor, so only ticks inside both the visible window and the
        // day are drawn.
        int start = Math.max(0, (int) Math.ceil(mLeftTime / (double) timePerTime) * timePerTime);
        int end = Math.min((int) DateUtils.DAY_IN_MILLIS, (int) Math.floor(mRightTime / (double) timePerTime) * timePerTime);

        for(int time = start; time <= end; time += timePerTime) {
            int x = (int) ((time - mLeftTime) * mScale);
            canvas.drawLine(x, mTimeSlotDistance, x , lineHeight + mTimeSlotDistance, mLinePaint);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Scroll the time bar to the given time
     * @param time   absolute timestamp(millis) of the targeting time
     */
    public void scrollTimeTo(long time) {
        // Turns the absolute time into a delta from the current center.
        scrollTimeBy(time - mDayStartTime - mPosition);
    }

    private void scrollTimeBy(long timeDelta) {
        int oldPosition = mPosition;
        // The new center is clamped to the day.
        mPosition = Math.min((int) DateUtils.DAY_IN_MILLIS, Math.max(0, mPosition + (int)timeDelta));
        LogUtil.debugLog(TAG + "scrollTimeBy", mPosition + "");
        // Keeps the pixel offset in step, since flings and smooth scrolls start from mScrollX.
        mScrollX = (int) (mPosition * mScale);
        if (mOnScrollListener != null) {
            // The listener receives absolute timestamps, not day offsets.
            mOnScrollListener.onScrollChanged(this, mPosition + mDayStartTime,oldPosition + mDayStartTime);
        }
        invalidate();
    }

    /**
     * Smoothly scroll the time bar to the given time
     * @param time            absolute timestamp of the targeting time
     */
    public void smoothScrollTimeTo(long time) {
        smoothScrollTimeBy(time - mDayStartTime - mPosition);
    }

    public float getOffxPosition(long curTime) {
        // Pixel distance of an absolute time from the center, negative to its left; 60,000 ms
        // ahead at 0.0006 px/ms is 36 px.
        return (float) ((curTime - mDayStartTime - mPosition) * mScale);
    }

    private void smoothScrollTimeBy(long timeDelta) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Requests spaced more than ANIMATED_SCROLL_GAP apart animate; closer ones take the
        // instant path below.
        if (now - mLastScroll > ANIMATED_SCROLL_GAP) {
            final int scrollX = mScrollX;
            // The target pixel is clamped to 0 through getScrollRange(); a timeDelta of 60,000 at
            // 0.0006 px/ms asks for 36 px.
            final int scrollBy = Math.max(0, Math.min(scrollX + (int) (timeDelta * mScale), getScrollRange())) - scrollX;
            mScroller.startScroll(scrollX, 0, scrollBy, 0);
            // Saved so computeScroll converts scroller pixels back to time with the scale the
            // animation began with, even if a zoom changes mScale meanwhile.
            mLastScale = mScale;
            postInvalidateOnAnimation();
        } else {
            // A quick follow-up request cancels a running animation, closes any open drag-scroll
            // session, then jumps.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
                endScroll();
            }
            scrollTimeBy(timeDelta);
        }
        // Stamped after either path, so the next request measures its gap from this one.
        mLastScroll = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Scroll the time bar by a distance in pixels
     *
     * @param distance the distance which the time bar went
     */
    private void scrollDistanceBy(int distance) {
        int oldScrollX = mScrollX;
        // Positive when the finger moves left, which advances time.
        mScrollX += distance;
        // mPosition is clamped to the day, while mScrollX keeps the raw running sum.
        mPosition = Math.min((int) DateUtils.DAY_IN_MILLIS, Math.max(0, (int)(mScrollX / mScale)));
        LogUtil.debugLog(TAG + "  scrollDistanceBy",mPosition + "   " + distance + "   " + mScrollX);
        if (mOnScrollListener != null) {
            // Listener times come from mScrollX, so unlike mPosition they are not clamped to the
            // day.
            mOnScrollListener.onScrollChanged(this, (long) (mScrollX / mScale) + mDayStartTime, (long) (oldScrollX / mScale) + mDayStartTime);
        }
        invalidate();
    }

    /**
     * @return the scroll range based on the current factor
     */
    public int getScrollRange() {
        // The whole day in pixels: 86,400,000 ms at 0.0006 px/ms is 51,840 px.
        return (int)(DateUtils.DAY_IN_MILLIS * mScale);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its pixel x is converted back to a day offset with mLastScale
        // and applied through scrollTimeBy, which notifies the listener.
        if (mScroller.computeScrollOffset()) {
            int oldPosition = mPosition;
            int newPosition = (int) (mScroller.getCurrX() / mLastScale);
            if (oldPosition != newPosition) {
                scrollTimeBy(newPosition - oldPosition);
            }
            postInvalidateOnAnimation();
        } else if (!mIsDragging && mIsDragScrolling) {
            endScroll();
        }
    }

    public void setSupportDoublePointer(boolean iSupportDoublePointer) {
        this.iSupportDoublePointer = iSupportDoublePointer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained again here because endDrag recycles the tracker and sets it to null.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mVelocityTracker.clear();
                // Touching while an animation is still running catches it and counts as a drag at
                // once, with no touch slop.
                mIsDragging = !mScroller.isFinished();
                if (mIsDragging) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mScroller.abortAnimation();
                    if(mOnScrollListener != null)
                        mOnScrollListener.onStartDragScroll(this);
                }
                mLastMotionX = (int) ev.getX();
                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                mLastMotionX = (int)ev.getX(index);
                // The newest pointer becomes the one that drives dragging.
                mActivePointerId = ev.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                mLastMotionX = (int)ev.getX(ev.findPointerIndex(mActivePointerId));
                // getPointerCount still counts the lifting pointer, so fewer than 3 means at most
                // one finger remains and the pinch ends.
                if(mIsZooming && ev.getPointerCount() < 3)
                    endZoom();
                break;

            case MotionEvent.ACTION_MOVE: {
                if(ev.getPointerCount() == 2 && iSupportDoublePointer) {
                    float x0 = ev.getX(0), x1 = ev.getX(1);

                    // A pinch starts once the fingers are more than the touch slop apart; their
                    // spacing and the factor at that moment become the reference.
                    if(!mIsZooming && Math.abs(x0 - x1) > mTouchSlop) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        mIsZooming = true;
                        mDistanceX = (int) Math.abs(x0 - x1);
                        mLastFactor = mFactor;
                        if(mOnScrollListener != null) {
                            mOnScrollListener.onStartZoom(this);
                        }
                    }
                    if(mIsZooming) {
                        // Current spacing over starting spacing: spreading from 400 to 800 px
                        // gives 2, so a factor of 1,800,000 becomes 900,000 and the bar zooms in.
                        double scaleRatio = Math.abs(x0 - x1) / mDistanceX;
                        if(scaleRatio != 1) {
                            setFactor((int) (mLastFactor / scaleRatio));
                        }
                        // Consumes the move, so a pinch does not also drag.
                        return true;
                    }
                }

                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                // The active pointer is missing from this event, so the move is ignored.
                if (activePointerIndex == -1) {
                    LogUtil.errorLog(TAG, "Invalid pointerId=" + mActivePointerId + " in onTouchEvent");
                    break;
                }

                final int x = (int) ev.getX(activePointerIndex);
                int deltaX = mLastMotionX - x;
                // Dragging begins only after the finger travels more than the touch slop.
                if (!mIsDragging && Math.abs(deltaX) > mTouchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mIsDragging = true;
                    // Removes the slop from the first delta, so the bar does not jump by the
                    // threshold when dragging starts.
                    if (deltaX > 0) {
                        deltaX -= mTouchSlop;
                    } else {
                        deltaX += mTouchSlop;
                    }
                    if(mOnScrollListener != null)
                        mOnScrollListener.onStartDragScroll(this);
                }
                if (mIsDragging) {
                    mLastMotionX = x;
                    mIsDragScrolling = true;

                    scrollDistanceBy(deltaX);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if(mIsZooming)
                    endZoom();
                if (mIsDragging) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

                    int initialVelocity = (int) velocityTracker.getXVelocity(mActivePointerId);

                    if (Math.abs(initialVelocity) > mMinimumVelocity) {
                        // Negated because the content moves opposite to the finger.
                        // mIsDragScrolling stays set, so computeScroll ends the session when the
                        // fling stops.
                        fling(-initialVelocity);
                        endDrag();
                    } else {
                        endDrag();
                        endScroll();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if(mIsZooming)
                    endZoom();
                if (mIsDragging) {
                    endDrag();
                    endScroll();
                }
                break;
            }
        }
        // After ACTION_UP or ACTION_CANCEL has run endDrag the tracker is null, so that final
        // event is not recorded.
        if(mVelocityTracker != null)
            mVelocityTracker.addMovement(ev);

        return true;
    }

    private void endDrag() {
        mIsDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void endScroll() {
        // Notifies only when a drag-scroll session is open, so repeated calls are harmless.
        if (mIsDragScrolling) {
            mIsDragScrolling = false;
            if(mOnScrollListener != null)
                mOnScrollListener.onStopDragScroll(this);
        }
    }

    private void endZoom() {
        if(mIsZooming) {
            mIsZooming = false;
            // No stop callback is sent while a drag is still in progress.
            if(mOnScrollListener != null && !mIsDragging) {
                mOnScrollListener.onStopZoom(this);
            }
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // Hands tracking to the other of the first two pointers and clears the velocity
            // history, so the switch is not read as a jump.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = (int)ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    public void fling(int velocityX) {
        int x = mScrollX;
        // Refuses a fling that would push past either end: at 0 only a positive velocity moves,
        // and at the range end only a negative one.
        boolean canFling = (x > 0 || velocityX > 0) && (x < getScrollRange() || velocityX < 0);

        if (canFling) {
            // Fling bounds run from 0 to one day in pixels at the current scale; y stays at 0.
            mScroller.fling(mScrollX, 0, velocityX, 0, 0, (int)(DateUtils.DAY_IN_MILLIS * mScale),
                    0, 0);
            mLastScale = mScale;
            postInvalidateOnAnimation();
        }
    }

    public List<RemoteFileInfo> getLocalFileList() {
        return mLocalFileList;
    }

    public List<CloudFile> getCloudFileList() {
        return mCloudFileList;
    }

    public double getScale() {
        return mScale;
    }
}
