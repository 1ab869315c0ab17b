/*
 * Shows adapter pages side by side in a horizontal strip whose selected page sits in the middle.
 * Each layout rebuilds the strip around the selected page, taking back the previous views while
 * the data is unchanged; drags, flings and settling slides all move the pages through
 * scrollChildren, which adds and drops pages at the edges and reselects the page nearest the
 * middle. One Scroller, stepped by an animation runnable, runs both flings and settles, a fling
 * ending in a settle, and selection changes reach the listener through a posted runnable and once
 * more when movement ends.
 */
package com.videogo.widget.sdk;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * Horizontal strip of adapter pages with the selected page in the middle. A drag moves the
 * pages, a fling throws them, and on release the page nearest the middle slides into place and
 * becomes the selection. Subclasses may take over drags through {@link #onScroll} and follow the
 * page movement through {@link #scrollChildren(int)}.
 */
public class Gallery extends AdapterView<SpinnerAdapter> implements GestureDetector.OnGestureListener {

    /**
     * Length in milliseconds of the slide that brings a page to the middle.
     */
    private static final int SNAP_DURATION = 250;

    /** Whether selection changes are reported while a fling is still moving. */
    public boolean callbackDuringFling = true;
    /** Alpha of the pages that are not selected. */
    public float unselectedAlpha = 0.5f;
    /** Whether {@link #setSelection(int)} slides to a page that is on screen instead of jumping. */
    public boolean smoothScroll = true;

    private SpinnerAdapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Views no longer shown, kept per adapter view type and offered to getView as convertView.
     */
    private final SparseArray<ArrayList<View>> mRecycler = new SparseArray<ArrayList<View>>();
    /** The pages of the last layout by position, which the next layout takes again while the data is unchanged. */
    private final SparseArray<View> mKeptPages = new SparseArray<View>();
    /**
     * Set by a data change so the next layout recycles every page for rebinding instead of taking
     * the pages back as they are.
     */
    private boolean mDataChanged;

    /**
     * Adapter position of child 0; child i always shows position mFirstPosition + i, so every add
     * or remove at the left edge has to update it.
     */
    private int mFirstPosition;
    /** How far the selected page's centre is from the middle, while the pages are moving. */
    private int mSelectedCenterOffset;
    /**
     * mFlinging is true while the scroller runs a fling, mSettling while it runs a slide into the
     * middle; at most one of them is set.
     */
    private boolean mFlinging;
    private boolean mSettling;
    /**
     * The scroller always starts at x 0, and this holds the last x applied, so each frame moves
     * the pages only by the difference.
     */
    private int mLastScrollerX;
    /**
     * True when onInterceptTouchEvent already gave the current ACTION_DOWN to the gesture
     * detector, so onTouchEvent does not feed it a second time.
     */
    private boolean mDownFedToDetector;
    private float mInterceptDownX;

    private final Runnable mAnimationStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                // For example scroller positions 0, 12 and 30 on three frames move the pages by 12
                // and then 18.
                int dx = x - mLastScrollerX;
                mLastScrollerX = x;
                boolean limited = trackMotionScroll(dx);
                // A fling that reaches the first or last page stops there and turns into a settle;
                // during a settle a stop at the end does not cut the slide short, and the scroller
                // runs out its time.
                if (limited && mFlinging) {
                    mScroller.forceFinished(true);
                    endMovement();
                    return;
                }
                postOnAnimation(this);
            } else {
                endMovement();
            }
        }
    };

    /**
     * Posted rather than run directly, so the listener is called outside layout and touch
     * handling; removing before posting leaves at most one pending call, which reports the
     * selection current when it runs.
     */
    private final Runnable mSelectionNotifier = new Runnable() {
        @Override
        public void run() {
            fireSelectionChanged();
        }
    };

    public Gallery(Context context) {
        this(context, null);
    }

    public Gallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, this);
        // With long press on, a finger held still would start a long press and the detector would
        // send no further scrolls for that gesture.
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(false);
        setWillNotDraw(false);
    }

    // ---- adapter and selection ----

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unhooked first so its later changes no longer reach this view.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        // Scrap from the old adapter is dropped, as its view types need not fit the new one; the
        // current pages are removed without going to scrap for the same reason.
        mRecycler.clear();
        stopMovement();
        removeAllViewsInLayout();
        mItemCount = adapter == null ? 0 : adapter.getCount();
        mSelectedPosition = mItemCount > 0 ? 0 : INVALID_POSITION;
        mSelectedCenterOffset = 0;
        // Forgetting the last report makes a new selection of 0 reach the listener even if 0 was
        // the last position reported for the old adapter.
        resetSelectionNotification();
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
        invalidate();
        post(mSelectionNotifier);
    }

    @Override
    public View getSelectedView() {
        // For example with mFirstPosition 3 and selection 5 this is child 2; it is null before the
        // first layout or while the selected page is off screen.
        int index = mSelectedPosition - mFirstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /**
     * Selects position. With {@link #smoothScroll} a page already on screen slides to the middle;
     * otherwise the strip is rebuilt around the page at once.
     */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mItemCount == 0) {
            return;
        }
        // The position is clamped, so 12 with 10 items selects 9 and -4 selects 0.
        int target = Math.max(0, Math.min(position, mItemCount - 1));
        int index = target - mFirstPosition;
        // On this path mSelectedPosition is not set here; it changes through
        // updateSelectionFromCenter as the slide brings the page to the middle.
        if (smoothScroll && getChildCount() > 0 && index >= 0 && index < getChildCount()) {
            scrollToChild(index);
            return;
        }
        stopMovement();
        mSelectedPosition = target;
        mSelectedCenterOffset = 0;
        requestLayout();
        invalidate();
        post(mSelectionNotifier);
    }

    private void onDataChanged() {
        // Runs for both changed and invalidated data. The scrap is cleared, but the next layout
        // puts the current pages back into it for getView to rebind.
        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        mRecycler.clear();
        mDataChanged = true;
        stopMovement();
        // The selection is clamped into the new count, so 7 with 5 items left becomes 4.
        if (mItemCount == 0) {
            mSelectedPosition = INVALID_POSITION;
        } else if (mSelectedPosition < 0) {
            mSelectedPosition = 0;
        } else if (mSelectedPosition >= mItemCount) {
            mSelectedPosition = mItemCount - 1;
        }
        mSelectedCenterOffset = 0;
        requestLayout();
        invalidate();
        post(mSelectionNotifier);
    }

    // ---- measuring and laying out ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height;
        // Without an exact height the gallery is as tall as one measured page, the selected one or
        // position 0, plus padding, at least the minimum height and cut to an AT_MOST bound. For
        // example a 300 pixel page with 10 pixel top and bottom padding under AT_MOST 280 gives
        // min(320, 280) = 280.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = getSuggestedMinimumHeight();
            if (mAdapter != null && mItemCount > 0) {
                int position = mSelectedPosition >= 0 ? mSelectedPosition : 0;
                View child = obtainView(position);
                ViewGroup.LayoutParams lp = layoutParamsOf(child);
                int innerWidth = width - getPaddingLeft() - getPaddingRight();
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), 0, lp.width),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
                // The measuring view goes back to scrap so the next layout can reuse it.
                recycle(child, position);
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        // Changed data sends the old pages to scrap for rebinding. Unchanged data parks each page
        // in mKeptPages by position and detaches it, and makeAndAddView takes the same view back
        // without calling getView.
        if (mDataChanged) {
            mDataChanged = false;
            recycleAllChildren();
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                mKeptPages.put(mFirstPosition + i, getChildAt(i));
            }
            removeAllViewsInLayout();
        }
        if (mAdapter == null || mItemCount == 0) {
            mSelectedPosition = INVALID_POSITION;
            return;
        }
        if (mSelectedPosition < 0) {
            mSelectedPosition = 0;
        } else if (mSelectedPosition >= mItemCount) {
            mSelectedPosition = mItemCount - 1;
        }
        // Each layout starts over from the selected page alone and fills outward from it.
        mFirstPosition = mSelectedPosition;
        View selected = makeAndAddView(mSelectedPosition, false);
        // mSelectedCenterOffset keeps a page that is mid-move where it was. For example centre
        // 540, page width 400 and offset -30 give left 540 - 200 - 30 = 310.
        int left = galleryCenter() - selected.getMeasuredWidth() / 2 + mSelectedCenterOffset;
        layoutChild(selected, left);
        fillToLeft();
        fillToRight();
        // Parked pages the fill did not take back are off screen now and go to scrap.
        for (int i = 0; i < mKeptPages.size(); i++) {
            recycle(mKeptPages.valueAt(i), mKeptPages.keyAt(i));
        }
        mKeptPages.clear();
        updateAlpha();
        invalidate();
    }

    private int galleryCenter() {
        // Middle of the space inside the padding; for example width 1000 with padding 20 and 40
        // gives 20 + 940 / 2 = 490.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    private static int centerOf(View child) {
        return child.getLeft() + child.getWidth() / 2;
    }

    private ViewGroup.LayoutParams layoutParamsOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Pages without params get wrap_content, and params of another type are converted, so each
        // page has the viewType field that obtainView and recycle rely on.
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(lp)) {
            lp = generateLayoutParams(lp);
        }
        return lp;
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convertView = null;
        // A negative type, such as Adapter.IGNORE_ITEM_VIEW_TYPE, never takes a scrap view, and
        // recycle never stores one.
        if (type >= 0) {
            ArrayList<View> scrap = mRecycler.get(type);
            if (scrap != null && !scrap.isEmpty()) {
                convertView = scrap.remove(scrap.size() - 1);
            }
        }
        View view = mAdapter.getView(position, convertView, this);
        LayoutParams lp = (LayoutParams) layoutParamsOf(view);
        lp.viewType = type;
        view.setLayoutParams(lp);
        return view;
    }

    private void recycle(View child, int position) {
        // Views for positions outside the current count are dropped instead of kept, which matters
        // after a data change shrank the count.
        if (mAdapter == null || position < 0 || position >= mItemCount) {
            return;
        }
        int type = ((LayoutParams) child.getLayoutParams()).viewType;
        if (type < 0) {
            return;
        }
        ArrayList<View> scrap = mRecycler.get(type);
        if (scrap == null) {
            scrap = new ArrayList<View>();
            mRecycler.put(type, scrap);
        }
        scrap.add(child);
    }

    private void recycleAllChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            recycle(getChildAt(i), mFirstPosition + i);
        }
        removeAllViewsInLayout();
    }

    private View makeAndAddView(int position, boolean atStart) {
        // A page parked by layoutChildren for this position wins over a scrap or fresh view.
        View child = mKeptPages.get(position);
        mKeptPages.remove(position);
        if (child == null) {
            child = obtainView(position);
        }
        ViewGroup.LayoutParams lp = layoutParamsOf(child);
        // A view can have only one parent, so one still attached elsewhere is taken off first.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        // Left-fill pages go in at index 0 so child order stays in position order.
        addViewInLayout(child, atStart ? 0 : -1, lp, true);
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The page is measured against the inner box of the current size; MATCH_PARENT gives
        // exactly the inner size and WRAP_CONTENT at most that.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY), 0, lp.height));
        return child;
    }

    private void layoutChild(View child, int left) {
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Pages are centred vertically; for example inner height 400, page height 300 and top
        // padding 10 give top 60.
        int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    private void fillToLeft() {
        if (getChildCount() == 0) {
            return;
        }
        int edge = getChildAt(0).getLeft();
        int position = mFirstPosition - 1;
        // Each new page is placed with its right edge on the previous left edge, until the left
        // padding edge is covered or position 0 is reached.
        while (edge > getPaddingLeft() && position >= 0) {
            View child = makeAndAddView(position, true);
            layoutChild(child, edge - child.getMeasuredWidth());
            edge = child.getLeft();
            mFirstPosition = position;
            position--;
        }
    }

    private void fillToRight() {
        if (getChildCount() == 0) {
            return;
        }
        int edge = getChildAt(getChildCount() - 1).getRight();
        // The position after the last child; pages are added until the right padding edge is
        // covered or the adapter runs out.
        int position = mFirstPosition + getChildCount();
        while (edge < getWidth() - getPaddingRight() && position < mItemCount) {
            View child = makeAndAddView(position, false);
            layoutChild(child, edge);
            edge = child.getRight();
            position++;
        }
    }

    private void removeOffScreenChildren() {
        // A page is dropped only once it is wholly past the padding edge, and one page always
        // stays. Removing at the left advances mFirstPosition; removing at the right needs no
        // change to it.
        while (getChildCount() > 1 && getChildAt(0).getRight() < getPaddingLeft()) {
            View child = getChildAt(0);
            removeViewInLayout(child);
            recycle(child, mFirstPosition);
            mFirstPosition++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() > getWidth() - getPaddingRight()) {
            int index = getChildCount() - 1;
            View child = getChildAt(index);
            removeViewInLayout(child);
            recycle(child, mFirstPosition + index);
        }
    }

    private void updateAlpha() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(mFirstPosition + i == mSelectedPosition ? 1f : unselectedAlpha);
        }
    }

    // ---- moving ----

    /**
     * Moves all pages deltaX pixels (positive is to the right), brings in the pages that come on
     * screen, drops those that leave, and makes the page nearest the middle the selection.
     */
    public void scrollChildren(int deltaX) {
        if (getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(deltaX);
        }
        // Dropping first puts the leaving views into scrap before the fill asks for new ones.
        removeOffScreenChildren();
        fillToLeft();
        fillToRight();
        updateSelectionFromCenter();
        updateAlpha();
        invalidate();
    }

    /** Moves the pages, stopping the first and last page at the middle; true when stopped. */
    private boolean trackMotionScroll(int deltaX) {
        if (getChildCount() == 0 || deltaX == 0) {
            return false;
        }
        int center = galleryCenter();
        int limited = deltaX;
        // Moving right with position 0 on screen may go only until its centre reaches the middle.
        // For example middle 500, first centre 460 and delta 100 move just 40 and return true; a
        // first centre already right of the middle allows 0.
        if (deltaX > 0 && mFirstPosition == 0) {
            limited = Math.min(deltaX, Math.max(0, center - centerOf(getChildAt(0))));
        } else if (deltaX < 0 && mFirstPosition + getChildCount() - 1 == mItemCount - 1) {
            limited = Math.max(deltaX, Math.min(0, center - centerOf(getChildAt(getChildCount() - 1))));
        }
        if (limited != 0) {
            scrollChildren(limited);
        }
        return limited != deltaX;
    }

    private void updateSelectionFromCenter() {
        int center = galleryCenter();
        int closest = -1;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            int distance = Math.abs(centerOf(getChildAt(i)) - center);
            // Ties go to the leftmost child, as only a strictly smaller distance replaces the best
            // so far.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = i;
            }
        }
        if (closest < 0) {
            return;
        }
        int position = mFirstPosition + closest;
        // Remembered so a relayout during movement puts the pages back where they are now.
        mSelectedCenterOffset = centerOf(getChildAt(closest)) - center;
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            // With callbackDuringFling off, changes during a fling are not posted, and the
            // listener hears the end result from onFinishedMovement.
            if (!mFlinging || callbackDuringFling) {
                removeCallbacks(mSelectionNotifier);
                post(mSelectionNotifier);
            }
        }
    }

    private void startScroller(int dx, boolean fling, int velocityX) {
        removeCallbacks(mAnimationStep);
        mScroller.forceFinished(true);
        mLastScrollerX = 0;
        mFlinging = fling;
        // Cancelling the pending step and the old scroll first keeps only one animation running.
        mSettling = !fling;
        if (fling) {
            // The fling has no bounds of its own; trackMotionScroll stops it at the first or last
            // page.
            mScroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        } else {
            mScroller.startScroll(0, 0, dx, 0, SNAP_DURATION);
        }
        postOnAnimation(mAnimationStep);
    }

    private void stopMovement() {
        // The pages stay where they are; no settle follows.
        removeCallbacks(mAnimationStep);
        mScroller.forceFinished(true);
        mFlinging = false;
        mSettling = false;
    }

    private void endMovement() {
        // A finished fling is followed by a settle; a finished settle ends the movement.
        if (mFlinging) {
            mFlinging = false;
            scrollIntoSlots();
        } else {
            mSettling = false;
            onFinishedMovement();
        }
    }

    /** Slides the page nearest the middle into the middle. */
    private void scrollIntoSlots() {
        View selected = getSelectedView();
        if (selected == null) {
            onFinishedMovement();
            return;
        }
        // The selected page is the one nearest the middle, since scrolling keeps it so; dx is how
        // far it must slide.
        int dx = galleryCenter() - centerOf(selected);
        if (dx != 0) {
            startScroller(dx, false, 0);
        } else {
            onFinishedMovement();
        }
    }

    private void scrollToChild(int childIndex) {
        View child = getChildAt(childIndex);
        if (child == null) {
            return;
        }
        int dx = galleryCenter() - centerOf(child);
        if (dx == 0) {
            // No slide will run, so the selection is updated here instead of during movement.
            updateSelectionFromCenter();
            onFinishedMovement();
        } else {
            startScroller(dx, false, 0);
        }
    }

    private void onFinishedMovement() {
        // The page is now centred, so a later layout places it without offset. The pending
        // notification is replaced by a direct call, so the final selection is reported even with
        // callbackDuringFling off.
        mSelectedCenterOffset = 0;
        updateAlpha();
        removeCallbacks(mSelectionNotifier);
        fireSelectionChanged();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInterceptDownX = ev.getX();
                // Read before the detector sees the event, since its onDown stops movement and
                // clears both flags. A touch that catches the strip moving is taken at once rather
                // than passed to a page.
                boolean moving = mFlinging || mSettling;
                mGestureDetector.onTouchEvent(ev);
                mDownFedToDetector = true;
                return moving;
            case MotionEvent.ACTION_MOVE:
                // Taken once the horizontal distance passes the touch slop; for example slop 16,
                // down at 100 and a move to 117 give 17.
                return Math.abs(ev.getX() - mInterceptDownX) > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A DOWN that reaches here after onInterceptTouchEvent saw it, either because it was
        // intercepted or because no child took it, is skipped so the detector gets it once.
        if (action == MotionEvent.ACTION_DOWN && mDownFedToDetector) {
            mDownFedToDetector = false;
        } else {
            mGestureDetector.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDownFedToDetector = false;
            // If neither a fling from this release nor a slide is running, the page nearest the
            // middle slides into place.
            if (!mFlinging && !mSettling) {
                scrollIntoSlots();
            }
        }
        // Always true, so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        stopMovement();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                // A tap on another page slides it to the middle; a tap on the selected page or
                // between pages is not consumed.
                if (mFirstPosition + i != mSelectedPosition) {
                    scrollToChild(i);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (getParent() != null) {
            // Once a drag starts, the parent may no longer intercept, so it cannot take over the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // distanceX is the previous x minus the current one, so a finger moving right 20 pixels
        // gives -20 and moves the pages +20; fractions are dropped.
        trackMotionScroll((int) -distanceX);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector's x velocity drives the scroller directly, so a rightward fling moves the
        // pages right.
        startScroller(0, true, (int) velocityX);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending animation frames and notifications are cancelled so none run after the view
        // leaves the window.
        stopMovement();
        removeCallbacks(mSelectionNotifier);
        super.onDetachedFromWindow();
    }

    // ---- layout params ----

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Layout parameters of a gallery page. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The adapter's view type the page was made for. */
        int viewType;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
