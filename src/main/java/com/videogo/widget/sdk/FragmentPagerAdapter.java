/*
 * Supplies ViewPager pages as framework fragments kept in one FragmentManager. Between startUpdate
 * and finishUpdate, instantiateItem and destroyItem gather attach, add and detach steps in one
 * shared transaction, which finishUpdate commits and runs at once; setPrimaryItem moves the menu
 * and user-visible hint to the current page. A page is found again by a tag built from the pager's
 * view id and getItemId, so a detached fragment is reattached instead of being created again.
 */
package com.videogo.widget.sdk;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over framework fragments (android.app.Fragment): each page is a fragment that
 * stays in the fragment manager and is detached, not destroyed, when its page leaves. Pages are
 * tagged by the pager's id and the item id, so they are found again after a rebuild.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Open transaction of the current update pass, or null; begun lazily by the first item call
     * and cleared by finishUpdate.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** The fragment of the page at position. */
    public abstract Fragment getItem(int position);

    /** Id of the item at position; by default the position itself. */
    public long getItemId(int position) {
        // Ids are part of the fragment tags: with this default, a page that moves to another
        // position is matched to whatever fragment was tagged for that position.
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The pager's id is used both as the add target and inside the tag, so neither works
        // without one.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // A fragment still in the manager is reattached, so getItem is only called for a tag
            // that has never been added.
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Every page but the current primary one starts with its menu and visible hint off, so
        // only one page at a time counts as visible.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach, not remove, keeps the fragment and its tag in the manager for instantiateItem to
        // find later.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss lets the pass commit even after the host saved its state,
            // and executePendingTransactions runs it at once so the fragments have their views
            // before the pager matches views to objects.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, long id) {
        // For example, pager id 5 and item id 2 give the tag "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
