/*
 * Pull-to-refresh wrapper around a DragSortListView. When list extras are enabled,
 * setLoadingLayoutCreator builds a second header and footer loading layout that live inside the
 * list itself: the header is added at once and the footer when an adapter is first set.
 * onRefreshing hides the base class's layout and shows the in-list one, shifting the scroll so the
 * swap does not jump. onReset swaps them back. The internal list swallows some drawing and touch
 * exceptions, and on API 9+ it forwards overscroll to OverscrollHelper.
 */
package com.videogo.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.widget.sort.DragSortListView;
import com.videogosdk.R;

public class PullToRefreshDragSortListView extends PullToRefreshAdapterViewBase {

    /**
     * When true, onReset resets both base layouts and the scroll itself instead of calling
     * super.onReset.
     */
    private boolean resetOnReleaseFlag = false;

    /**
     * Read in handleStyledAttributes, it gates every use of the in-list loading layouts.
     */
    private boolean listViewExtrasEnabled;

    /**
     * Built by setLoadingLayoutCreator; either one stays null if the creator returns null, and
     * each use below checks for that.
     */
    private LoadingLayout headerLoadingLayout, footerLoadingLayout;

    /**
     * Held here until InternalListView.setAdapter adds it as the list footer.
     */
    private FrameLayout footerContainer;

    public PullToRefreshDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getScrollOrientation() {
        return Orientation.VERTICAL;
    }

    /**
     * Falls back to the base behavior when extras are off, when the layout is not to be shown
     * while refreshing, or when the list has no items to anchor an in-list layout. Otherwise super
     * is called without scrolling, and this method does its own scrolling.
     */
    @Override
    protected final void onRefreshing(Boolean doScroll) {
        ListAdapter adapter = ((DragSortListView) refreshableView).getAdapter();

        if (!listViewExtrasEnabled || !showViewWhileRefreshing || adapter == null || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }

        super.onRefreshing(false);

        LoadingLayout originalLoadingLayout, listViewLoadingLayout, oppositeListViewLoadingLayout;
        int selection, scrollToHeight;

        // MANUAL_REFRESH_ONLY is handled like PULL_FROM_END: it uses the footer side and selects
        // the last item.
        switch (currentMode) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = this.footerLayout;
                listViewLoadingLayout = footerLoadingLayout;
                oppositeListViewLoadingLayout = headerLoadingLayout;
                selection = ((DragSortListView) refreshableView).getCount() - 1;
                scrollToHeight = getScrollY() - getFooterSize();
                break;
            default:
                originalLoadingLayout = headerLayout;
                listViewLoadingLayout = headerLoadingLayout;
                oppositeListViewLoadingLayout = footerLoadingLayout;
                selection = 0;
                // Example: the header is pulled to scrollY -150 and the header is 100px tall, so
                // scrollToHeight = -50. The in-list header then covers the first 100px and the
                // view eases the remaining 50 to 0.
                scrollToHeight = getScrollY() + getHeaderSize();
                break;
        }

        // Without a list loading layout for this side, the original one stays in use and is
        // scrolled into view as the base class would.
        if (listViewLoadingLayout == null) {
            if (doScroll) {
                // Only PULL_FROM_END scrolls to the footer side; every other mode, including
                // MANUAL_REFRESH_ONLY, scrolls to -getHeaderSize().
                smoothScrollTo(currentMode == IPullToRefresh.Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
            }
            return;
        }

        // Hide our original Loading View
        originalLoadingLayout.reset();
        // The base layout is emptied but stays in place, so onReset can bring its views back with
        // showInvisibleViews.
        originalLoadingLayout.hideAllViews();

        // Hide the opposite (Über) Layout
        if (oppositeListViewLoadingLayout != null) {
            // Only one in-list loading layout is visible at a time.
            oppositeListViewLoadingLayout.setVisibility(View.GONE);
        }

        // Show the ListView Loading View and set it to refresh.
        listViewLoadingLayout.setVisibility(View.VISIBLE);
        // This is reached only when listViewLoadingLayout is non-null.
        listViewLoadingLayout.refreshing();

        if (doScroll) {
            // We need to disable the automatic visibility changes for now
            layoutVisibilityChangesEnabled = false;

            // We scroll slightly so that the ListView's header/footer is at the
            // same Y position as our normal header/footer
            setHeaderScroll(scrollToHeight);

            // Make sure the SelectionFromTop is 0
            ((DragSortListView) refreshableView).setSelection(selection);

            // Smooth scroll as normal
            smoothScrollTo(0);
        }
    }

    /**
     * Reverses onRefreshing. It re-shows the base layout and hides the in-list one, and it
     * re-selects the edge item only when the list is within one position of that edge and not
     * manually refreshing. A user who scrolled away therefore keeps their place.
     */
    @Override
    protected final void onReset() {
        if (!listViewExtrasEnabled) {
            super.onReset();
            return;
        }

        LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        int scrollToHeight, selection;
        boolean scrollLvToEdge;

        switch (currentMode) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = this.footerLayout;
                listViewLoadingLayout = footerLoadingLayout;
                selection = ((DragSortListView) refreshableView).getCount() - 1;
                scrollToHeight = getFooterSize();
                // Example: getCount() 20 gives selection 19, so a last visible position of 18 or
                // 19 counts as at the edge.
                scrollLvToEdge = Math.abs(((DragSortListView) refreshableView).getLastVisiblePosition() - selection) <= 1;
                break;
            default:
                originalLoadingLayout = headerLayout;
                listViewLoadingLayout = headerLoadingLayout;
                scrollToHeight = -getHeaderSize();
                scrollLvToEdge = Math.abs(((DragSortListView) refreshableView).getFirstVisiblePosition() - 0) <= 1;
                selection = 0;
                break;
        }

        // If the ListView header loading layout is showing, then we need to
        // flip so that the original one is showing instead
        if (listViewLoadingLayout != null && listViewLoadingLayout.getVisibility() == View.VISIBLE) {
            // Set our Original View to Visible
            originalLoadingLayout.showInvisibleViews();

            // Hide the ListView Header/Footer
            listViewLoadingLayout.setVisibility(View.GONE);

            // Scroll so only sets the list to it's pre-refresh position (so
            // long as the current selected Item is the start/end)
            if (scrollLvToEdge && state != IPullToRefresh.State.MANUAL_REFRESHING) {
                ((DragSortListView) refreshableView).setSelection(selection);
                // Reveals the base layout by its full size, in the place where the in-list one
                // was, so the swap back does not jump.
                setHeaderScroll(scrollToHeight);
            }
        }

        // Clears the drag flag and re-enables the visibility changes that onRefreshing turned off.
        // It then resets each enabled base layout and the scroll, instead of calling
        // super.onReset.
        if (resetOnReleaseFlag) {
            // Always reset both layouts, just in case...

            isBeingDragged = false;
            layoutVisibilityChangesEnabled = true;

            if (headerLayout != null && headerLayoutEnabled) {
                headerLayout.reset();
            }

            if (footerLayout != null && footerLayoutEnabled) {
                footerLayout.reset();
            }
            super.resetScroll();
        } else {
            super.onReset();
        }
    }

    @Override
    protected final void handleStyledAttributes(SkinTypedArray attrs) {
        super.handleStyledAttributes(attrs);
        // Extras default to on when the attribute is absent.
        listViewExtrasEnabled = attrs.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);
        if (listViewExtrasEnabled) {
            // An explicit attribute value is left as super set it; only a missing one is forced to
            // true here.
            if (!attrs.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
                // The user hasn't explicitly set it, so use the default
                scrollingWhileRefreshingEnabled = true;
            }
        }
    }

    @Override
    protected final LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);

        if (listViewExtrasEnabled) {
            IPullToRefresh.Mode mode = this.mode;

            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLoadingLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLoadingLayout);
            }
        }

        return proxy;
    }

    @Override
    protected final View createRefreshableView(Context context, AttributeSet attrs) {
        DragSortListView newListView;
        // On API 9+ the subclass that forwards overscroll is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            newListView = new InternalListViewSDK9(context, attrs);
        } else {
            newListView = new InternalListView(context, attrs);
        }

        // Gives the list the platform's standard list id.
        newListView.setId(android.R.id.list);
        return newListView;
    }

    @Override
    public final void setLoadingLayoutCreator(PullToRefreshBase.LoadingLayoutCreator loadingLayoutCreator) {
        super.setLoadingLayoutCreator(loadingLayoutCreator);

        if (listViewExtrasEnabled) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            // Create Loading Views ready for use later
            FrameLayout frame = new FrameLayout(getContext());
            // The header frame is added as a non-selectable list header right away and starts
            // hidden; it is shown only in onRefreshing.
            headerLoadingLayout = this.loadingLayoutCreator.create(getContext(), true, Orientation.VERTICAL);
            if (headerLoadingLayout != null) {
                headerLoadingLayout.setVisibility(View.GONE);
                frame.addView(headerLoadingLayout, lp);
                ((DragSortListView) refreshableView).addHeaderView(frame, null, false);
            }

            // The footer is only wrapped here; it joins the list in setAdapter.
            footerContainer = new FrameLayout(getContext());
            footerLoadingLayout = this.loadingLayoutCreator.create(getContext(), false, Orientation.VERTICAL);
            if (footerLoadingLayout != null) {
                footerLoadingLayout.setVisibility(View.GONE);
                footerContainer.addView(footerLoadingLayout, lp);
            }
        }
    }

    /**
     * The DragSortListView used as the refreshable view. It prints and swallows
     * IndexOutOfBoundsException while drawing and any exception in touch dispatch. setEmptyView is
     * routed to the outer view, while setEmptyViewInternal reaches the list's own setEmptyView.
     */
    public class InternalListView extends DragSortListView implements EmptyViewMethodAccessor {
        private boolean footerAdded = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            try {
                super.dispatchDraw(canvas);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            return super.onTouchEvent(ev);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            boolean b = false;
            try {
                b = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When dispatch throws, the event is reported as unhandled.
            return b;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Add the Footer View at the last possible moment
            if (null != footerContainer && !footerAdded) {
                // Add Footer Loading View
                addFooterView(footerContainer, null, false);

                // The flag keeps the footer from being added twice when setAdapter is called more
                // than once.
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshDragSortListView.this.setEmptyView(emptyView);
        }

        @Override
        public final void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    /**
     * Calls the list's own overScrollBy first and returns its result unchanged, then passes the
     * same deltas and scroll positions to OverscrollHelper.
     */
    @TargetApi(9)
    final class InternalListViewSDK9 extends InternalListView {
        public InternalListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                             int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshDragSortListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
