/*
 * Pull-to-refresh wrapper for a vertical ScrollView. A pull from the start is ready when the view
 * is scrolled fully to the top. A pull from the end is ready when the single child's bottom has
 * been reached. On API 9+ overscroll is forwarded to OverscrollHelper along with the current
 * scroll range.
 */
package com.videogo.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getScrollOrientation() {
        return Orientation.VERTICAL;
    }

    @Override
    protected final View createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new InternalScrollViewSDK9(context, attrs);
        } else {
            scrollView = new ScrollView(context, attrs);
        }

        return scrollView;
    }

    @Override
    protected final boolean isReadyForPullStart() {
        //ScrollView的头部完全在父容器内
        return ((ScrollView) refreshableView).getScrollY() == 0;
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        //ScrollView的底部完全出现在父容器内
        View scrollViewChild = ((ScrollView) refreshableView).getChildAt(0);
        if (null != scrollViewChild) {
            // Example: a child 2000px tall in a view 800px tall is ready at scrollY >= 1200. The
            // height used is this wrapper's, not the ScrollView's.
            return ((ScrollView) refreshableView).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        // Without a child there is no bottom to reach, so a pull from the end is never ready.
        return false;
    }

    @TargetApi(9)
    final class InternalScrollViewSDK9 extends ScrollView {

        public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The range passed on is the child height minus the inner height of the ScrollView,
            // and never less than 0. For example, a 2000px child in an 820px view with 10px top
            // and bottom padding gives 2000 - 800 = 1200.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollByWithRange(PullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop())) : 0,
                    isTouchEvent);

            return returnValue;
        }
    }
}
