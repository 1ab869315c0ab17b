package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (rows of a view type the adapter marks as pinned) stay at the top
 * while their section scrolls, and are pushed up by the next section row.
 */
public class PinnedSectionListView extends ListView {

    /** Implemented by the adapter of a PinnedSectionListView. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /** Whether rows of this view type are section rows. */
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mPinnedViewType = -1;
    private int mTranslateY;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        if (!(adapter instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /** Works out the section row of the first visible row and where it is drawn. */
    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || adapter.getCount() == 0 || first < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        int section = -1;
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        int type = adapter.getItemViewType(section);
        if (mPinnedView == null || mPinnedPosition != section) {
            View convert = mPinnedViewType == type ? mPinnedView : null;
            View view = adapter.getView(section, convert, this);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            mPinnedView = view;
            mPinnedPosition = section;
            mPinnedViewType = type;
        }
        // The next section row pushes the pinned one up.
        mTranslateY = 0;
        int visible = getChildCount();
        for (int i = 1; i < visible; i++) {
            int position = first + i;
            if (isPinned(adapter, position)) {
                View next = getChildAt(i);
                int limit = next.getTop() - getPaddingTop();
                if (limit < mPinnedView.getHeight()) {
                    mTranslateY = limit - mPinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (mPinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            drawChild(canvas, mPinnedView, getDrawingTime());
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedView = null;
        mPinnedPosition = -1;
        mPinnedViewType = -1;
        super.setAdapter(adapter);
    }
}
