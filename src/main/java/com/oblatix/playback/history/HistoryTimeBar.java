/*
 * Draws a horizontal 24-hour timeline for one day, with recorded segments from a local list and a
 * cloud list shown as colored bars over tick marks and time labels, and lets the user drag, fling
 * and pinch-zoom it. All times are kept as milliseconds from the day start set by setCurrentDate,
 * and mPosition is the time under the horizontal center. mFactor is the visible span and mScale =
 * width / mFactor converts milliseconds to pixels. onDraw derives the visible window
 * mLeftTime..mRightTime, and each draw helper maps a time t to x = (t - mLeftTime) * mScale. Touch
 * input moves mPosition directly by dragging, or through the Scroller read back in computeScroll,
 * and reports position changes and the start and stop of drags and zooms to an OnScrollListener.
 */
package com.oblatix.playback.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

public class HistoryTimeBar extends View
{
    private static final String TAG = HistoryTimeBar.class.getSimpleName();

    /**
     * Replaced by the setters and read under the object lock by drawCloudFile, so a swap does not
     * interleave with a draw.
     */
    private List<CloudFile> mCloudFileList;
    private List<RemoteFileInfo> mLocalFileList;
    /**
     * Recomputed on every onDraw; near midnight they go below 0 or above 86,400,000, which is why
     * the draw helpers clamp their ranges to the day.
     */
    private int mLeftTime, mRightTime;      // 开始,结束时间
    /**
     * Kept within 0..86,400,000 by scrollTimeBy and scrollDistanceBy.
     */
    private int mPosition;  // 当前时间位置(从0点开始的毫秒数)
    private OnScrollListener mOnScrollListener;
    /**
     * Height in pixels of the file bars; tick marks and labels start at this y.
     */
    private float mTimeSlotDistance;
    private int mMinimumVelocity, mMaximumVelocity;

    /**
     * Pixel counterpart of mPosition (mPosition * mScale); recomputed whenever mScale changes so
     * both describe the same time.
     */
    private int mScrollX;
    private Paint mPaint = new Paint(), mLinePaint = new Paint(), mAlarmPaint =
            new Paint(), mFigurePaint = new Paint(), mTimePaint = new Paint(), mFacePaint = new Paint();
    private Scroller mScroller;    // used for fling and smooth scroll
    /**
     * Pixels per millisecond, set in onMeasure and setFactor; 0 until the view is measured.
     */
    private double mScale;
    private float mTimeTextPadding;
    private int mTouchSlop;

    /*通过该副本决定时间刻度*/
    private int mFactor;
    private int mMinFactor, mMaxFactor;

    /**
     * Epoch milliseconds of the shown day's start; added back to every time reported to callers.
     */
    private long mDayStartTime;
    /**
     * When false, two-finger moves skip zooming and fall through to single-pointer dragging.
     */
    private boolean iSupportDoublePointer = true;

    public HistoryTimeBar(Context context)
    {
        this(context, null);
    }

    public HistoryTimeBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HistoryTimeBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Runs flings and smooth scrolls in pixel units; computeScroll converts its x back to
        // milliseconds.
        mScroller = new Scroller(context);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        // Values are read by attribute index within the HistoryTimeBar styleable.
        final SkinTypedArray a = SkinTypedArray.obtainStyledAttributes(context,
                attrs, R.styleable.HistoryTimeBar, 0, 0);

        int textColor = a.getColor(1, Color.WHITE);
        float textSize = a.getDimension(0, 0);
        mTimeTextPadding = a.getDimension(2, 0);
        // Defaults to 15dp when the attribute is absent.
        mTimeSlotDistance = a.getDimension(3,
                Utils.dip2px(context, 15f));

        // Visible span in minutes, 30 by default.
        int defFactor = a.getInt(4, 30);

        // Recycled after every value has been copied into fields, since the array must not be used
        // afterwards.
        a.recycle();
        // Example: the default 30 becomes 30 * 60,000 = 1,800,000 ms.
        mFactor = (int) (defFactor * 60000L);// 可见时间跨度(毫秒)
//刻度尺上最多共定：86400,000毫秒，即24小时；最小时间孔定：5*60*1000=300,000毫秒，即5分钟
        mMaxFactor = 86400000;
        mMinFactor = 5 * 60 * 1000;

        mLinePaint.setColor(context.getResources().getColor(R.color.remotefile_point_color));
        mPaint.setColor(context.getResources().getColor(R.color.remotefile_timebar_color));
        mAlarmPaint.setColor(context.getResources().getColor(R.color.remotefile_timebar_alarm));
        mFigurePaint.setColor(context.getResources().getColor(R.color.remotefile_timebar_Figure));
        mFacePaint.setColor(context.getResources().getColor(R.color.remotefile_timebar_Figure));

        mTimePaint.setColor(textColor);
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: width 1080 px and span 1,800,000 ms give 0.0006 px/ms; mScrollX is rebuilt so
        // the same time stays at the center.
        mScale = getMeasuredWidth() / (double) mFactor;
        mScrollX = (int) (mPosition * mScale);
    }

    public void setCurrentDate(String date)
    {
        // The parsed value becomes the base for every relative time; postInvalidate allows calling
        // this off the UI thread.
        mDayStartTime = EZDateFormat.parseMillis("yyyy/MM/dd", date);
        postInvalidate();
    }

    public void setHistoryFile(List<CloudFile> cloudFileList, List<RemoteFileInfo> localFileList)
    {
        mCloudFileList = cloudFileList;
        mLocalFileList = localFileList;
        postInvalidate();
    }

    /**
     * Synchronized on the same lock as the draw helpers, so a list is never replaced halfway
     * through drawing it.
     */
    public synchronized void setCloudFile(List<CloudFile> cloudFileList)
    {
        mCloudFileList = cloudFileList;
        postInvalidate();
    }

    public synchronized void setLocalFile(List<RemoteFileInfo> localFileList)
    {
        mLocalFileList = localFileList;
        postInvalidate();
    }

    /**
     * Edits the current cloud list in place, so setCloudFile must have supplied a non-null list;
     * uses invalidate, so it is meant for the UI thread.
     */
    public synchronized void removeCloudFile(CloudFile cloudFile) {
        mCloudFileList.remove(cloudFile);
        invalidate();
    }

    public void setFactor(int factor)
    {
        if (factor != mFactor)
        {
            // Clamps to 5 minutes..24 hours, e.g. 100,000 becomes 300,000 and 90,000,000 becomes
            // 86,400,000.
            mFactor = Math.max(Math.min(mMaxFactor, factor), mMinFactor);
            // mPosition is left unchanged, so zooming keeps the center time fixed.
            mScale = getMeasuredWidth() / (double) mFactor;
            mScrollX = (int) (mPosition * mScale);
            invalidate();
        }
    }

    public int getFactor()
    {
        return mFactor;
    }

    public int getMinFactor()
    {
        return mMinFactor;
    }

    public int getMaxFactor()
    {
        return mMaxFactor;
    }

    public long getPositionTime()
    {
        // Absolute epoch milliseconds of the time under the center.
        return mPosition + mDayStartTime;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        LogUtil.debugLog(TAG, "onDraw  " + mPosition);
        // Example: position 43,200,000 (noon) with span 1,800,000 gives a window of
        // 42,300,000..44,100,000.
        mLeftTime = mPosition - mFactor / 2;
        mRightTime = mPosition + mFactor / 2;

        // Bars are drawn first so labels and ticks appear on top; cloud bars follow local ones and
        // cover them where they overlap.
        drawLocalFile(canvas);
        drawCloudFile(canvas);
        drawTimeText(canvas);
        drawTimePointer(canvas);
    }

    private synchronized void drawLocalFile(Canvas canvas)
    {
        if (null == mLocalFileList || mLocalFileList.size() == 0)
        {
            return;
        }
        int localFileSize = mLocalFileList.size();
        for (int i = 0; i < localFileSize; i++)
        {
            RemoteFileInfo localFile = mLocalFileList.get(i);
            // Clipped to the shown day, so a file that began before midnight starts at 0 and one
            // running past midnight ends at 86,400,000.
            int startAt = Math.max(0, (int) (localFile.startTime.getTimeInMillis() - mDayStartTime));
            int endAt = Math.min(86400000, (int) (localFile.stopTime.getTimeInMillis() - mDayStartTime));
            // Overlap test with the visible window; segments that only touch an edge or lie
            // outside it are skipped.
            if (endAt > mLeftTime && startAt < mRightTime)
            {
                // The bar spans from the top of the view down to mTimeSlotDistance; x values
                // outside the view are clipped by the canvas.
                Rect rec = new Rect(0, 0, 0, (int) mTimeSlotDistance);
                // Example: start 42,600,000, left 42,300,000, scale 0.0006 gives left edge 180 px.
                rec.left = (int) ((startAt - mLeftTime) * mScale);
                rec.right = (int) ((endAt - mLeftTime) * mScale);
                canvas.drawRect(rec, getFilePaint(localFile));

            }

        }
    }

    private synchronized void drawCloudFile(Canvas canvas)
    {
        if (null == mCloudFileList || mCloudFileList.size() == 0)
        {
            return;
        }
        int cloudFileSize = mCloudFileList.size();
        for (int i = 0; i < cloudFileSize; i++)
        {
            CloudFile cloudFile = mCloudFileList.get(i);
            int startAt = Math.max(0, (int) (cloudFile.getStartMillis() - mDayStartTime));
            int endAt = Math.min(86400000, (int) (cloudFile.getStopMillis() - mDayStartTime));
            if (endAt > mLeftTime && startAt < mRightTime)
            {
                Rect rec = new Rect(0, 0, 0, (int) mTimeSlotDistance);
                rec.left = (int) ((startAt - mLeftTime) * mScale);
                rec.right = (int) ((endAt - mLeftTime) * mScale);
                canvas.drawRect(rec, getFilePaint(cloudFile));
            }

        }
    }

    /**
     * A local file of type 1 gets the normal paint and any other type the alarm paint; cloud files
     * always get the alarm paint.
     */
    private Paint getFilePaint(Object file)
    {
        if (file instanceof RemoteFileInfo)
        {
            int type = ((RemoteFileInfo) file).fileType;
            if (type == 1)
            {
                return mPaint;
            }
            else
            {
                return mAlarmPaint;
            }
        }
        else if (file instanceof CloudFile)
        {
            return mAlarmPaint;
        }
        return mPaint;
    }

    private void drawTimeText(Canvas canvas)
    {
        // Label spacing in minutes is chosen by span bracket and scaled by integer division, so it
        // grows in steps as the view zooms out.
        int factorInMinute = (int) (mFactor / 60000L);
        int delta;
        // Examples: 1440 min gives 1440 / 240 * 60 = 360 min (every 6 h); 30 min gives 30 / 20 * 5
        // = 5 min; 10 min gives 10 / 8 * 2 = 2 min; under 8 min, every minute.
        if (factorInMinute >= 240 && factorInMinute <= 1440)
        {
            delta = factorInMinute / 240 * 60;
        }
        else if (factorInMinute >= 120)
        {
            delta = factorInMinute / 120 * 30;
        }
        else if (factorInMinute >= 80)
        {
            delta = factorInMinute / 80 * 20;
        }
        else if (factorInMinute >= 40)
        {
            delta = factorInMinute / 40 * 10;
        }
        else if (factorInMinute >= 20)
        {
            delta = factorInMinute / 20 * 5;
        }
        else if (factorInMinute >= 8)
        {
            delta = factorInMinute / 8 * 2;
        }
        else
        {
            delta = 1;
        }
        delta *= 60000;

        // Floor and ceil add one label beyond each edge so partly visible labels still show, then
        // the range is clamped so no label falls outside the day.
        int startTextAt = (int) Math.floor(mLeftTime / (double) delta) * delta;
        startTextAt = Math.max(0, startTextAt);
        int endTextAt = (int) Math.ceil(mRightTime / (double) delta) * delta;
        endTextAt = Math.min(86400000, endTextAt);
        for (int textAt = startTextAt; textAt <= endTextAt; textAt += delta)
        {
            // Each label is centered on its time and its baseline sits mTimeTextPadding below the
            // bars.
            int centerAt = (int) ((textAt - mLeftTime) * mScale);
            String strTime = EZDateFormat.formatMillis("HH:mm", mDayStartTime + textAt);
            canvas.drawText(strTime,
                    centerAt - mTimePaint.measureText(strTime) / 2,
                    mTimeSlotDistance + mTimeTextPadding,
                    mTimePaint);
        }
    }

    private void drawTimePointer(Canvas canvas)
    {
        // Major ticks are 10dp long; finer ticks use half or a third of that.
        int lineDistance = Utils.dip2px(getContext(), 10f);
        mLinePaint.setStrokeWidth(Utils.dip2px(getContext(), 0.5f));
        int factorInMinute = (int) (mFactor / 60000L);

        // Hour ticks are drawn at every zoom level.
        drawSubTimePointer(canvas, lineDistance, 60 * 60000);

        // Example: a 30-minute span adds 1-minute ticks, and a 10-minute span adds both 1-minute
        // and 10-second ticks.
        if (factorInMinute >= 240 && factorInMinute <= 1440)
        {
            drawSubTimePointer(canvas, lineDistance / 2, 15 * 60000);
        }
        else if (factorInMinute >= 80 && factorInMinute < 240)
        {
            drawSubTimePointer(canvas, lineDistance / 2, 5 * 60000);
        }
        else if (factorInMinute < 80)
        {
            drawSubTimePointer(canvas, lineDistance / 2, 60000);
        }
        if (factorInMinute < 20)
        {
            drawSubTimePointer(canvas, lineDistance / 3, 10000);
        }
    }

    private void drawSubTimePointer(Canvas canvas, int distance, int valueDuration)
    {
        // Unlike the labels, ceil and floor keep only ticks inside the window; e.g. left
        // 42,300,000 with 15-minute steps starts at 42,300,000 exactly.
        int startLineAt = (int) Math.ceil(mLeftTime / (double) valueDuration)
                * valueDuration;
        startLineAt = Math.max(0, startLineAt);
        int endLineAt = (int) Math.floor(mRightTime / (double) valueDuration)
                * valueDuration;
        endLineAt = Math.min(86400000, endLineAt);
        for (int lineAt = startLineAt; lineAt <= endLineAt; lineAt += valueDuration)
        {
            int centerAt = (int) ((lineAt - mLeftTime) * mScale);
            canvas.drawLine(centerAt,
                    mTimeSlotDistance,
                    centerAt,
                    mTimeSlotDistance + distance, mLinePaint);
        }
    }

    public void setOnScrollListener(OnScrollListener listener)
    {
        mOnScrollListener = listener;
    }

    public void scrollTimeTo(long millis)
    {
        // Converts an absolute time into a delta from the current center time.
        scrollTimeBy(millis - mDayStartTime - mPosition);
    }

    private void scrollTimeBy(long millis)
    {
        int lastScrollPosition = mPosition;
        // The result is clamped to the day, so scrolling past either end stops at 00:00 or 24:00.
        mPosition = Math.min(86400000, Math.max(0, mPosition + (int) millis));
        LogUtil.debugLog(TAG + "scrollTimeBy", mPosition + "");
        mScrollX = (int) (mPosition * mScale);
        if (mOnScrollListener != null)
        {
            // Called with absolute new and old times even when clamping leaves the position
            // unchanged.
            mOnScrollListener.onScrollChanged(this, mPosition + mDayStartTime, lastScrollPosition + mDayStartTime);
        }

        invalidate();
    }

    public void smoothScrollTimeTo(long millis)
    {
        smoothScrollTimeBy(millis - mDayStartTime - mPosition);
    }

    /**
     * Pixel offset of an absolute time from the center pointer, negative to the left; e.g. 60,000
     * ms ahead at 0.0006 px/ms gives 36 px.
     */
    public float getOffxPosition(long currentMillis)
    {
        long delta = currentMillis - mDayStartTime - mPosition;
        return (float) (delta * mScale);
    }

    /**
     * Animates the scroll, or jumps directly when called again within ANIMATED_SCROLL_GAP ms.
     */
    private void smoothScrollTimeBy(long delay)
    {
        // Time since the previous smooth-scroll request decides between animating and jumping.
        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
        if (duration > ANIMATED_SCROLL_GAP)
        {
            // The full day in pixels; the target offset is clamped to 0..this range before the
            // animation starts.
            final int height = getScrollRange();
            final int scrollY = mScrollX;

            int dx = Math.max(0, Math.min(scrollY + (int) (delay * mScale), height)) - scrollY;

            // Starts from the current mScrollX; mLastScale is captured so computeScroll converts
            // pixels back with the same scale even if zoom changes mid-animation.
            mScroller.startScroll(scrollY, 0, dx, 0);
            mLastScale = mScale;
            postInvalidateOnAnimation();
        }
        else
        {
            // A repeat request within 250 ms cancels any running animation, reports the end of a
            // drag scroll, and jumps straight to the target.
            if (!mScroller.isFinished())
            {
                mScroller.abortAnimation();
                endScroll();
            }
            scrollTimeBy(delay);
        }
        // Updated in both branches so the gap is always measured from the latest request.
        mLastScroll = AnimationUtils.currentAnimationTimeMillis();
    }

    private void scrollDistanceBy(final int distanceX)
    {
        // Dragging moves in pixels and derives the time from them; mPosition is clamped to the day
        // while mScrollX keeps the raw sum.
        int left = mScrollX;
        mScrollX = mScrollX + distanceX;
        mPosition = Math.min(86400000, Math.max(0, (int) (mScrollX / mScale)));
        LogUtil.debugLog(TAG + "  scrollDistanceBy", mPosition + "" + "   " + distanceX + "   " + mScrollX);

        if (mOnScrollListener != null)
        {
            // The new and old times are derived from the pixel offsets after and before the move.
            mOnScrollListener.onScrollChanged(this, (long) (mScrollX / mScale) + mDayStartTime, ((long) (left / mScale)) + mDayStartTime);
        }

        invalidate();
    }

    public int getScrollRange()
    {
        // Example: 86,400,000 ms * 0.0006 px/ms = 51,840 px.
        return (int) (86400000 * mScale);
    }

    private static final int ANIMATED_SCROLL_GAP = 250;

    /**
     * Position of the last motion event.
     */
    private int mLastMotionX;

    /**
     * The last time a smooth scroll was requested
     */
    private long mLastScroll;

    /**
     * The velocity tracker used to calculate the fling velocity
     */
    private VelocityTracker mVelocityTracker;

    @Override
    public void computeScroll()
    {
        // While the Scroller runs, its pixel x is turned into a time and only real changes are
        // applied; each frame schedules the next.
        if (mScroller.computeScrollOffset())
        {
            int lastPosition = mPosition;
            int newPosition = (int) (mScroller.getCurrX() / mLastScale);
            if (lastPosition != newPosition)
            {
                scrollTimeBy(newPosition - lastPosition);
            }
            postInvalidateOnAnimation();
        }
        else if (!mIsDragging && mIsDragScrolling)
        {
            endScroll();
        }
    }

    public void setSupportDoublePointer(boolean supported){
        iSupportDoublePointer = supported;
    }


    /**
     * Scale captured when a fling or smooth scroll starts, used to turn Scroller pixels into
     * milliseconds.
     */
    private double mLastScale;
    /**
     * Finger distance and span recorded when a pinch starts; later frames zoom relative to these.
     */
    private int mDistanceX, mLastFactor;
    private boolean mIsDragging, mIsDragScrolling, mIsZooming;
    private int mActivePointerId;

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Created lazily because endDrag recycles it and sets it to null.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }

        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();

                // If being flinged and user touches the screen, initiate drag;
                // otherwise don't.  mScroller.isFinished should be false when
                // being flinged.
                mIsDragging = !mScroller.isFinished();
                // Touching during a fling catches it: the animation stops and dragging begins
                // without waiting for the touch slop.
                if (mIsDragging)
                {
                    ViewParent parent = getParent();
                    if (parent != null)
                    {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mScroller.abortAnimation();
                    if (mOnScrollListener != null)
                    {
                        mOnScrollListener.onStartDragScroll(this);
                    }
                }

                // Remember where the motion event started
                mLastMotionX = (int) ev.getX();
                // The pointer is tracked by id, so later index shifts as fingers come and go do
                // not matter.
                mActivePointerId = ev.getPointerId(0); //index is 0

                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers the gesture zooms; the drag code below runs only while a zoom
                // has not started.
                if (ev.getPointerCount() == 2 && iSupportDoublePointer)
                {
                    float x1 = ev.getX(0);
                    float x2 = ev.getX(1);

                    // 第一次缩放
                    if (!mIsZooming
                            && Math.abs(x1 - x2) > mTouchSlop)
                    {
                        ViewParent parent = getParent();
                        if (parent != null)
                        {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        mIsZooming = true;
                        // Always greater than the touch slop here, so the ratio below never
                        // divides by zero.
                        mDistanceX = (int) Math.abs(x1 - x2);
                        mLastFactor = mFactor;
                        if (mOnScrollListener != null)
                        {
                            mOnScrollListener.onStartZoom(this);
                        }
                    }

                    // 连续缩放.
                    if (mIsZooming)
                    {
                        // Example: a start distance of 200 px stretched to 400 gives scale 2 and
                        // halves the span (zoom in); pinching to 100 doubles it.
                        double scale = Math.abs(x1 - x2) / mDistanceX;
                        if (scale != 1)
                        {
                            int newFactor = (int) (mLastFactor / scale);
                            setFactor(newFactor);
                        }
                        // Returning here also skips adding the event to the velocity tracker.
                        return true;
                    }
                }

                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                // The tracked finger may have left; the move is logged and ignored.
                if (pointerIndex == -1)
                {
                    LogUtil.errorLog(TAG, "Invalid pointerId=" + mActivePointerId
                            + " in onTouchEvent");
                    break;
                }

                final int x = (int) ev.getX(pointerIndex);
                // Positive when the finger moves left, which moves the timeline toward later
                // times.
                int deltaX = mLastMotionX - x;

                if (!mIsDragging
                        && Math.abs(deltaX) > mTouchSlop)
                {
                    ViewParent parent = getParent();
                    if (parent != null)
                    {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mIsDragging = true;
                    // The slop is taken off so the content does not jump by the slop distance when
                    // the drag begins.
                    if (deltaX > 0)
                    {
                        deltaX -= mTouchSlop;
                    }
                    else
                    {
                        deltaX += mTouchSlop;
                    }

                    if (mOnScrollListener != null)
                    {
                        mOnScrollListener.onStartDragScroll(this);
                    }
                }
                if (mIsDragging)
                {
                    // Scroll to follow the motion event
                    mLastMotionX = x;
                    // Marks the scroll as user-driven, so endScroll reports the stop exactly once.
                    mIsDragScrolling = true;
                    scrollDistanceBy(deltaX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsZooming)
                {
                    endZoom();
                }

                if (mIsDragging)
                {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000,
                            mMaximumVelocity);
                    int initialVelocity = (int) velocityTracker
                            .getXVelocity(mActivePointerId);

                    if (Math.abs(initialVelocity) > mMinimumVelocity)
                    {
                        // Negated because a finger moving right should move toward earlier times;
                        // mIsDragScrolling stays set, so computeScroll reports the stop when the
                        // fling ends.
                        fling(-initialVelocity);
                        endDrag();
                    }
                    else
                    {
                        // A slow release ends the drag and reports the stop immediately.
                        endDrag();
                        endScroll();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsZooming)
                {
                    endZoom();
                }
                if (mIsDragging)
                {
                    endDrag();
                    endScroll();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest finger becomes the tracked pointer.
                final int index = ev.getActionIndex();
                mLastMotionX = (int) ev.getX(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // Resyncs the reference x after the tracked pointer may have changed; the count
                // still includes the lifting finger, so under 3 means one finger stays down.
                mLastMotionX = (int) ev.getX(ev.findPointerIndex(mActivePointerId));
                if (mIsZooming)
                {
                    int pointerCount = ev.getPointerCount();
                    if (pointerCount < 3)
                    {
                        endZoom();
                    }
                }
                break;
        }
        // Null after endDrag on ACTION_UP, so that event is not recorded.
        if (mVelocityTracker != null)
        {
            mVelocityTracker.addMovement(ev);
        }
        // All touch events are consumed, including ones that did nothing.
        return true;
    }

    private void endDrag()
    {
        mIsDragging = false;

        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Guarded by mIsDragScrolling, so repeated calls report the stop only once.
     */
    private void endScroll()
    {
        if (mIsDragScrolling)
        {
            mIsDragScrolling = false;
            if (mOnScrollListener != null)
            {
                mOnScrollListener.onStopDragScroll(this);
            }
        }
    }

    private void endZoom()
    {
        if (mIsZooming)
        {
            mIsZooming = false;
            // Not reported while a drag is active.
            if (mOnScrollListener != null && !mIsDragging)
            {
                mOnScrollListener.onStopZoom(this);
            }
        }
    }

    /**
     * If touch event contains multi-fingers up event with a finger's id
     * being the current value of mActivePointerId, choose a new active
     * pointer and adjust accordingly.
     */
    private void onSecondaryPointerUp(MotionEvent ev)
    {
        // Extract the index of the pointer that left the touch sensor
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId)
        {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = (int) ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null)
            {
                mVelocityTracker.clear();
            }
        }
    }

    /**
     * Velocity in pixels per second, positive toward later times; the fling is bounded to
     * 0..getScrollRange().
     */
    public void fling(int velocityX)
    {
        int height = getScrollRange();
        int width = 0;
        final int scrollX = mScrollX;

        final boolean movingRight = velocityX > 0;
        // Skips flinging further past an edge, e.g. at offset 0 a negative velocity does nothing.
        final boolean canFling = (scrollX > width || movingRight)
                && (scrollX < height || velocityX < 0);
        if (canFling)
        {
            mScroller.fling(scrollX, 0, velocityX, 0, width, height, 0, 0);
            mLastScale = mScale;
            postInvalidateOnAnimation();
        }
        // else nothing need to fling
    }

    public List<RemoteFileInfo> getLocalFileList()
    {
        return mLocalFileList;
    }

    public List<CloudFile> getCloudFileList()
    {
        return mCloudFileList;
    }

    /**
     * Callbacks receive absolute epoch milliseconds for times.
     */
    public static interface OnScrollListener
    {
        void onScrollChanged(HistoryTimeBar view, long newTime, long oldTime);

        void onStartDragScroll(HistoryTimeBar view);

        void onStopDragScroll(HistoryTimeBar view);

        void onStartZoom(HistoryTimeBar view);

        void onStopZoom(HistoryTimeBar view);
    }

    /**
     * Pixels per millisecond at the current zoom.
     */
    public double getScale()
    {
        return mScale;
    }
}
