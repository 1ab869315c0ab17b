/*
 * Removes list rows with an animation and only then drops the item from the data. dismiss finds
 * the row's on-screen view, fades and shrinks it with a ValueAnimator, and when the animation ends
 * it finds the item again by identity and hands it to finishDismiss, which calls the subclass's
 * remove, refreshes the list and tells the listener. mDismissing and mPendingItem are shared
 * between these steps. Only one row animates at a time; a dismiss asked for meanwhile skips the
 * animation.
 */
package com.videogo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * List adapter whose rows can be removed with an animation: the row fades out and folds up, and
 * only then is the item taken out of the data (through {@link #remove(int)}) and the listener
 * told.
 */
public abstract class AnimatedDismissAdapter extends BaseAdapter {

    private static final long DISMISS_DURATION = 300;

    public interface OnDismissListener {
        void onDismiss(AnimatedDismissAdapter adapter);
    }

    private final Context mContext;
    private final ListView mListView;
    /**
     * True from the start of a row's animation until its end callback; while set, other dismisses
     * skip the animation.
     */
    private boolean mDismissing;
    /** The item whose row is animating away; the rows may shift or be replaced meanwhile. */
    private Object mPendingItem;

    public AnimatedDismissAdapter(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Takes the item at position out of the data and returns it.
     */
    public abstract Object remove(int position);

    /**
     * Animates the row of position away, then removes the item and calls listener (which may be
     * null). A row that is not on screen is removed at once.
     */
    public void dismiss(final int position, final OnDismissListener listener) {
        // Positions outside the data are ignored without calling the listener.
        if (position < 0 || position >= getCount()) {
            return;
        }
        final View row = findRow(position);
        // A row that is off screen, or any dismiss asked for while another row is animating, is
        // removed at once without animation.
        if (row == null || mDismissing) {
            // A second dismiss of the item that is already animating is dropped, so it is neither
            // removed twice nor reported twice.
            if (mDismissing && getItem(position) == mPendingItem) {
                return;
            }
            finishDismiss(position, listener);
            return;
        }
        mDismissing = true;
        // The item is kept rather than the position, because the data may change while the
        // animation runs.
        mPendingItem = getItem(position);
        final ViewGroup.LayoutParams lp = row.getLayoutParams();
        final int originalHeight = row.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DISMISS_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                row.setAlpha(fraction);
                if (lp != null) {
                    // The height follows the fraction and never goes below 1 pixel; for example, a
                    // 120-pixel row at fraction 0.5 is 60 pixels.
                    lp.height = Math.max(1, (int) (originalHeight * fraction));
                    row.setLayoutParams(lp);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The row view is recycled by the list, so it gets its size and alpha back.
                row.setAlpha(1f);
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    row.setLayoutParams(lp);
                }
                // Cleared before finishDismiss so that a dismiss started from the listener can
                // animate.
                mDismissing = false;
                // The position is looked up again at the end; if the item has gone from the data
                // the index is -1 and nothing is removed, but the list is still refreshed and the
                // listener still called.
                finishDismiss(indexOfPendingItem(), listener);
            }
        });
        animator.start();
    }

    /**
     * Matches by reference (==), not equals, so an equal but different item is never taken for the
     * animating one.
     */
    private int indexOfPendingItem() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == mPendingItem) {
                return i;
            }
        }
        return -1;
    }

    private void finishDismiss(int position, OnDismissListener listener) {
        // The bounds check skips removal for -1 or a stale index.
        if (position >= 0 && position < getCount()) {
            remove(position);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    private View findRow(int position) {
        if (mListView == null) {
            return null;
        }
        // Adapter positions exclude header views, while ListView children are numbered from the
        // first visible list position; for example, with 1 header and first visible 3, position 5
        // is child 3.
        int listPosition = position + mListView.getHeaderViewsCount();
        int first = mListView.getFirstVisiblePosition();
        int index = listPosition - first;
        if (index < 0 || index >= mListView.getChildCount()) {
            return null;
        }
        return mListView.getChildAt(index);
    }
}
