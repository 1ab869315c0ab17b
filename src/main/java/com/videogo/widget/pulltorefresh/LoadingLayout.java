/*
 * Base of the header and footer. PullToRefreshBase calls the abstract state methods as a pull
 * moves through its states, and uses getContentSize both as the refresh threshold and as the
 * negative padding that hides the layout. A size change re-posts that padding calculation to the
 * parent. hideAllViews and showInvisibleViews toggle the children without disturbing ones that are
 * GONE.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The header or footer of a pull-to-refresh view. Subclasses show the pull, release and refreshing
 * states.
 */
public abstract class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    /** Height of the layout, the distance to pull before a release refreshes: its own full height, measured at its
     *  width, not the height that a list which shrinks lays it out at for a pass. */
    public int getContentSize() {
        int width = getMeasuredWidth();
        // The width stays exact when already known, so wrapping text measures as it will be drawn;
        // before the first layout it is unspecified. The unspecified height spec yields the
        // natural height. This call overwrites the measured size until the next layout pass.
        measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    /** A layout that grows or shrinks (a refresh time line shown) is hidden again, whole, by its list. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getParent() instanceof PullToRefreshBase) {
            final PullToRefreshBase<?> list = (PullToRefreshBase<?>) getParent();
            // Posted because onSizeChanged runs inside a layout pass; the padding change is then
            // applied after that pass.
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.refreshLoadingViewsSize();
                }
            });
        }
    }

    /** Back to the state before any pull. */
    public abstract void reset();

    /** Pulled, but not far enough to refresh on release. */
    public abstract void pullToRefresh();

    /** Pulled far enough: a release refreshes. */
    public abstract void releaseToRefresh();

    public abstract void refreshing();

    /** How far the layout is pulled out, 1 being its full size. */
    public void onPull(float scaleOfLayout) {
    }

    public final void hideAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only VISIBLE children are hidden, so GONE ones stay GONE when showInvisibleViews
            // later turns INVISIBLE children back on.
            if (child.getVisibility() == VISIBLE) {
                child.setVisibility(INVISIBLE);
            }
        }
    }

    public final void showInvisibleViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == INVISIBLE) {
                child.setVisibility(VISIBLE);
            }
        }
    }
}
