/*
 * Pull-to-refresh wrapper for a RecyclerView whose scroll orientation follows its layout manager.
 * A pull from the start is allowed when the first adapter item is laid out at index 0 with its top
 * at or below the RecyclerView's top. A pull from the end is allowed when the last item is laid
 * out with its bottom at or above the RecyclerView's bottom. A missing or empty adapter allows
 * both pulls. Both constructors turn on scrolling while refreshing, and on API 9+ overscroll is
 * forwarded to OverscrollHelper.
 */
package com.videogo.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshRecyclerView extends PullToRefreshBase {
    public PullToRefreshRecyclerView(Context context) {
        super(context);
        scrollingWhileRefreshingEnabled = true;
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollingWhileRefreshingEnabled = true;
    }

    @Override
    public final Orientation getScrollOrientation() {
        // Falls back to VERTICAL while the refreshable view does not exist yet.
        if (refreshableView == null) {
            return Orientation.VERTICAL;
        }
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) refreshableView).getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so it is tested first.
        if (layoutManager instanceof GridLayoutManager) {
            int orientation = ((GridLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                return Orientation.HORIZONTAL;
            } else {
                return Orientation.VERTICAL;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                return Orientation.HORIZONTAL;
            } else {
                return Orientation.VERTICAL;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // LinearLayoutManager.HORIZONTAL has the same value as
            // StaggeredGridLayoutManager.HORIZONTAL, so this comparison matches horizontal
            // staggered grids.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                return Orientation.HORIZONTAL;
            } else {
                return Orientation.VERTICAL;
            }
        }

        // Any other layout manager, or none at all, counts as vertical.
        return Orientation.VERTICAL;
    }

    @Override
    protected final View createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            recyclerView = new InternalRecyclerViewSDK9(context, attrs);
        } else {
            recyclerView = new RecyclerView(context, attrs);
        }
        return recyclerView;
    }

    @Override
    protected final boolean isReadyForPullStart() {
        //判断RecyclerView头部是否在父容器内
        RecyclerView.Adapter adapter = ((RecyclerView) refreshableView).getAdapter();
        // With no adapter or no items there is nothing to scroll, so a pull is always allowed.
        if (null != adapter && adapter.getItemCount() != 0) {
            View firstVisibleChild = ((RecyclerView) refreshableView).getChildAt(0);
            // Requires a laid-out child at index 0 that holds adapter position 0, with a top no
            // higher than the value getTop() returns for the RecyclerView.
            return firstVisibleChild != null && getFirstVisiblePosition() == 0
                    && firstVisibleChild.getTop() >= ((RecyclerView) refreshableView).getTop();
        }
        return true;
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        //判断RecyclerView底部是否在父容器内
        RecyclerView.Adapter adapter = ((RecyclerView) refreshableView).getAdapter();

        if (null != adapter && adapter.getItemCount() != 0) {
            int lastItemPosition = adapter.getItemCount() - 1;
            // Assumes the attached children hold consecutive positions. For example, first visible
            // 10 with 6 children gives 15; with 16 items that is the last position, found at child
            // index 15 - 10 = 5.
            int child = getFirstVisiblePosition() + ((RecyclerView) refreshableView).getLayoutManager().getChildCount() - 1;

            // Make sure the last item is visible...
            if (child == lastItemPosition) {
                final View lastVisibleChild = ((RecyclerView) refreshableView).getChildAt(child - getFirstVisiblePosition());
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= ((RecyclerView) refreshableView).getBottom();
                }
            }
            // The last item is not among the attached children, so a pull from the end is not
            // allowed yet.
            return false;
        }

        return true;
    }

    //获得显示的第一项
    private int getFirstVisiblePosition() {
        // Returns -1 when no child is attached; otherwise it returns the adapter position of the
        // child at index 0.
        View firstVisibleChild = ((RecyclerView) refreshableView).getChildAt(0);
        if (null != firstVisibleChild) {
            return ((RecyclerView) refreshableView).getChildPosition(firstVisibleChild);
        }
        return -1;
    }

    @TargetApi(9)
    final class InternalRecyclerViewSDK9 extends RecyclerView {

        public InternalRecyclerViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Keeps RecyclerView's own overscroll result and also passes the deltas and scroll
         * positions to OverscrollHelper.
         */
        @Override
        protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshRecyclerView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
