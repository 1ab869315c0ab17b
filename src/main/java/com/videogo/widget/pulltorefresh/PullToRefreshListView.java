/*
 * Wraps a ListView in the pull-to-refresh base and always scrolls vertically.
 * createRefreshableView builds an inner list subclass that keeps a failed draw from propagating,
 * sends setEmptyView calls made on the list out to the outer view, and passes every overscroll to
 * OverscrollHelper along with the outer view.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getScrollOrientation() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        // Gives the list the framework's standard list id; a view also needs an id for the
        // framework to save and restore its state.
        listView.setId(android.R.id.list);
        return listView;
    }

    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                // the adapter changed under the list without notifying it
                e.printStackTrace();
            }
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Calls on the list are redirected to the outer view, so setEmptyViewInternal is the
            // only route here to ListView's own setEmptyView.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The list's own overscroll result is taken first and returned unchanged; the helper
            // only hears of the move afterwards, with the x values given before the y values.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }
    }
}
