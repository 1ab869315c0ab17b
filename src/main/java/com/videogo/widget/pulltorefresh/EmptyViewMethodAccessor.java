/*
 * PullToRefreshAdapterViewBase calls setEmptyViewInternal after moving the empty view into its
 * wrapper, instead of the list's plain setEmptyView.
 */
package com.videogo.widget.pulltorefresh;

import android.view.View;

/**
 * Implemented by the inner lists of the pull-to-refresh views, whose own setEmptyView is routed to
 * the wrapper; setEmptyViewInternal reaches the list itself.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
