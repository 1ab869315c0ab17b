/*
 * A ListView subclass that adds no behaviour and only passes its context and layout attributes to
 * ListView.
 */
package com.videogo.widget.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside PullToRefreshDragSortListView.
 */
public class DragSortListView extends ListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
