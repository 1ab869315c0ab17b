/*
 * Base for an adapter-backed view group that keeps one selected position and reports changes of
 * it. Subclasses supply the adapter, the selected child and setSelection, and keep
 * mSelectedPosition and mItemCount up to date themselves; fireSelectionChanged compares the
 * position with the last one reported and calls the listener once per change, and
 * resetSelectionNotification forces the next call to report again.
 */
package com.videogo.widget.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the app's own gallery: a view group whose children come from an adapter, with one
 * selected position and a listener told when the selection changes.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }

    /** Position of the selected item, or INVALID_POSITION. */
    public int mSelectedPosition = INVALID_POSITION;

    /** Told when the selected item changes. */
    public OnItemSelectedListener mOnItemSelectedListener;

    /** Item count of the adapter as last seen. */
    protected int mItemCount;

    /**
     * Last position handed to the listener. Both this and mSelectedPosition start at
     * INVALID_POSITION, so an empty start is never reported as nothing selected.
     */
    private int mNotifiedPosition = INVALID_POSITION;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /** The child showing the selected item, or null. */
    public abstract View getSelectedView();

    public abstract void setSelection(int position);

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public int getCount() {
        return mItemCount;
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        // Bounds are checked against the adapter's live count rather than mItemCount, so a stale
        // mItemCount cannot lead to an out-of-range getItem.
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    /** Tells the listener about the selection if it changed since the last call. */
    protected void fireSelectionChanged() {
        if (mSelectedPosition == mNotifiedPosition) {
            return;
        }
        // The position is recorded before the listener check, so a change made while no listener
        // is set is not reported once one is added.
        mNotifiedPosition = mSelectedPosition;
        if (mOnItemSelectedListener == null) {
            return;
        }
        T adapter = getAdapter();
        // A negative position, one past the adapter's count, or a missing adapter is reported as
        // nothing selected.
        if (mSelectedPosition >= 0 && adapter != null && mSelectedPosition < adapter.getCount()) {
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
                    adapter.getItemId(mSelectedPosition));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }

    /** Forgets the last reported selection, so the next check reports it again. */
    protected void resetSelectionNotification() {
        // After this a selection of 0 is reported again even if 0 was the last one reported;
        // INVALID_POSITION still stays silent.
        mNotifiedPosition = INVALID_POSITION;
    }
}
