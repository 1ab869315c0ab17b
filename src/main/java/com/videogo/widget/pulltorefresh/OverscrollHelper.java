/*
 * Called from a scrollable child's over-scroll hook with the proposed delta and the current
 * scroll, it picks the axis by the wrapper's orientation. When a fling would pass above zero or
 * beyond scrollRange, it moves the wrapper by the overshoot through setHeaderScroll and marks the
 * state OVERSCROLLING. Once the child is back within 2 px of either edge, or pulling stops being
 * allowed, the state returns to RESET, which scrolls the wrapper home.
 */
package com.videogo.widget.pulltorefresh;

import android.view.View;

/**
 * Turns the over-scroll of a refreshable view that hits its edge into a pull of the wrapper, so a
 * fling past the top or bottom shows the loading layout for a moment.
 */
final class OverscrollHelper {

    private static final float DEFAULT_OVERSCROLL_SCALE = 1f;

    private OverscrollHelper() {
    }

    static void overScrollBy(PullToRefreshBase view, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
        // With a range of 0, any positive new position counts as past the end.
        overScrollByWithRange(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    static void overScrollByWithRange(PullToRefreshBase view, int deltaX, int scrollX, int deltaY, int scrollY,
                                      int scrollRange, boolean isTouchEvent) {
        final int deltaValue, currentScrollValue, scrollValue;
        if (view.getScrollOrientation() == PullToRefreshBase.Orientation.HORIZONTAL) {
            deltaValue = deltaX;
            scrollValue = scrollX;
            currentScrollValue = view.getScrollX();
        } else {
            deltaValue = deltaY;
            scrollValue = scrollY;
            currentScrollValue = view.getScrollY();
        }

        // Only flings (not touches) are turned into a pull, and not while refreshing.
        if (view.overScrollEnabled && !view.isRefreshing() && !isTouchEvent) {
            IPullToRefresh.Mode mode = view.mode;
            if (mode.permitsPullToRefresh() && deltaValue != 0) {
                // Example, vertical: scrollY 0 and deltaY -30 give -30, so the header path runs;
                // with the wrapper at rest the state becomes OVERSCROLLING and the wrapper scrolls
                // to -30. A later call with the wrapper at -30 and delta -10 scrolls it to -40.
                final int newScrollValue = deltaValue + scrollValue;
                if (newScrollValue < 0) {
                    if (mode.showHeaderLoadingLayout()) {
                        // The state is set only on the first overshoot, while the wrapper is still
                        // at rest.
                        if (currentScrollValue == 0) {
                            view.setState(IPullToRefresh.State.OVERSCROLLING);
                        }
                        view.setHeaderScroll((int) (DEFAULT_OVERSCROLL_SCALE * (currentScrollValue + newScrollValue)));
                    }
                } else if (newScrollValue > scrollRange) {
                    if (mode.showFooterLoadingLayout()) {
                        if (currentScrollValue == 0) {
                            view.setState(IPullToRefresh.State.OVERSCROLLING);
                        }
                        // Subtracting scrollRange keeps only the part past the end; e.g. range 500
                        // and new position 520 add 20.
                        view.setHeaderScroll((int) (DEFAULT_OVERSCROLL_SCALE * (currentScrollValue + newScrollValue - scrollRange)));
                    }
                } else if (Math.abs(newScrollValue) <= 2 || Math.abs(newScrollValue - scrollRange) <= 2) {
                    view.setState(IPullToRefresh.State.RESET);
                }
            } else if (view.state == IPullToRefresh.State.OVERSCROLLING) {
                view.setState(IPullToRefresh.State.RESET);
            }
        }
    }

}
