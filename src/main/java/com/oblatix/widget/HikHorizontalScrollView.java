/*
 * Reports each scroll change to a listener as one of three events: the content's left edge
 * reached, its right edge reached, or a position in between. The check runs in onScrollChanged,
 * before the superclass handles the change.
 */
package com.oblatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class HikHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener1 {
        public void onScroll();

        public void onLeft();

        public void onRight();
    }

    private OnScrollListener1 onScrollListener;

    public HikHorizontalScrollView(Context context) {
        this(context, null);
    }

    public HikHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HikHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A HorizontalScrollView holds a single child, so this is the content. With no child,
        // getChildAt returns null.
        View view = getChildAt(getChildCount() - 1);
        // Example: a child right edge at 2000, width 1080 and scroll 920 give 0, the right end.
        int diff = (view.getRight() - (getWidth() + getScrollX()));// 判断滚动到最右端
        // The left test comes first, so content no wider than the view reports onLeft.
        if (view.getLeft() - getScrollX() == 0) {
            if (onScrollListener != null) {
                onScrollListener.onLeft();// 触发边界向左滑动监听
            }
        } else if (diff == 0) {// 判断滚动到最右端
            if (onScrollListener != null) {
                onScrollListener.onRight();// 触发边界向右滑动监听
            }
        } else {
            if (onScrollListener != null) {
                onScrollListener.onScroll();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener1 onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
