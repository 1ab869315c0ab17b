/*
 * Supplies the list-specific pull checks for a refreshable view that must be an AbsListView. The
 * base calls isReadyForPullStart and isReadyForPullEnd during touch handling, and these answer
 * from the adapter and the positions of the first and last visible children. setEmptyView also
 * places the empty view in the same frame as the list, so it moves with the pull.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list: ready to pull from the start when the first item shows in full,
 * from the end when the last one does.
 */
public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {

    /**
     * The empty view last set, remembered so the next call can take it back out of the wrapper.
     */
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AbsListView list() {
        // Fails with ClassCastException if createRefreshableView returned something that is not an
        // AbsListView.
        return (AbsListView) refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        list().setAdapter(adapter);
    }

    /**
     * Shows the view in place of the list while the list is empty. The view is moved into the
     * wrapper so that it can be pulled too.
     */
    public final void setEmptyView(View newEmptyView) {
        // The parent is the FrameLayout that PullToRefreshBase puts around the refreshable view.
        ViewGroup wrapper = (ViewGroup) refreshableView.getParent();
        if (emptyView != null && emptyView.getParent() == wrapper) {
            wrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            // Being clickable, it consumes the touches that reach it rather than passing them to
            // the list beneath.
            newEmptyView.setClickable(true);
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            // A view has only one parent, so it is detached from any old one before the wrapper
            // adds it; passing the current empty view again removes and re-adds it.
            if (newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        if (refreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            list().setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = list().getAdapter();
        // With no rows there is nothing to scroll, so both ends count as ready.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Ready only when position 0 or 1 is first visible and the first child's top sits at or
        // below the list's top edge.
        if (list().getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = list().getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= 0;
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final Adapter adapter = list().getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        final int lastItemPosition = list().getCount() - 1;
        final int lastVisiblePosition = list().getLastVisiblePosition();
        // Example: 20 items give lastItemPosition 19, so a last visible position of 18 or 19
        // qualifies. Children are indexed from the first visible one, so first 10 and last 19 mean
        // child 9.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - list().getFirstVisiblePosition();
            final View lastVisibleChild = list().getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= list().getHeight();
            }
        }
        return false;
    }
}
