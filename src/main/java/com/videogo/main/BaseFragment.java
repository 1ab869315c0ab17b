/*
 * Base fragment that holds a presenter for the view contract and gives subclasses shared UI
 * helpers. These are a wait dialog, toasts, self-removal, and one lazily built loading view reused
 * for both the spinner and the retry state. Each helper that needs the host activity does nothing
 * when the fragment has none. The presenter is released when the fragment's view is destroyed.
 */
package com.videogo.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.videogo.exception.BaseException;
import com.videogo.ui.BaseContract;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.CommonLoadingView;

/**
 * Fragment基类
 */

public class BaseFragment<T extends BaseContract.Presenter> extends RootFragment implements BaseContract.View<T> {
    /**
     * Set from outside through setPresenter and may still be null when onDestroyView runs, which
     * is checked there.
     */
    private T mPresenter;

    public T getPresenter() {
        return mPresenter;
    }

    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    private WaitDialog mWaitDialog;
    private CommonLoadingView mLoadingView;

    @Override
    public void showWaitingDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        // A dialog still showing from an earlier call is closed before its reference is replaced.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        // The dialog is not cancelable, so dismissWaitingDialog has to be called to close it.
        mWaitDialog = new WaitDialog(getActivity());
        mWaitDialog.setCancelable(false);
        mWaitDialog.setWaitText(msg);
        mWaitDialog.show();
    }

    @Override
    public void dismissWaitingDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // While the activity is finishing the dismiss call is skipped, but the reference is
        // cleared either way, so a later show starts fresh.
        if (mWaitDialog != null && !activity.isFinishing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }

    @Override
    public void showToast(String msg) {
        Utils.showToast(getActivity(), msg);
    }

    @Override
    public void showToast(int msgRes) {
        Utils.showToast(getActivity(), msgRes);
    }

    public void showToast(BaseException e) {
        Activity activity = getActivity();
        // The toast text comes from the error code alone.
        e.getResultDes();
        Utils.showErrorToast(activity, e.getErrorCode());
    }

    public void closePage() {
        Activity activity = getActivity();
        if (activity != null) {
            // Removes this fragment through the host activity's platform FragmentManager; nothing
            // happens when there is no host.
            activity.getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // The presenter is released but kept in the field, so getPresenter still returns it
            // afterwards.
            mPresenter.release();
        }
    }

    public void showLoadingView() {
        Activity activity = getActivity();
        if (activity != null) {
            // The first call fixes the view's host activity; later calls reuse that view, and the
            // positioned overloads only move it.
            if (mLoadingView == null) {
                mLoadingView = new CommonLoadingView(activity);
            }
            mLoadingView.showLoading();
        }
    }

    public void showLoadingView(int left, int top) {
        Activity activity = getActivity();
        if (activity != null) {
            if (mLoadingView == null) {
                mLoadingView = new CommonLoadingView(activity, left, top);
            } else {
                mLoadingView.setPosition(left, top);
            }
            mLoadingView.showLoading();
        }
    }

    public void showRetryView(View.OnClickListener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            if (mLoadingView == null) {
                mLoadingView = new CommonLoadingView(activity);
            }
            mLoadingView.showRetry(listener);
        }
    }

    public void showRetryView(int left, int top, View.OnClickListener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            if (mLoadingView == null) {
                mLoadingView = new CommonLoadingView(activity, left, top);
            } else {
                mLoadingView.setPosition(left, top);
            }
            mLoadingView.showRetry(listener);
        }
    }

    public void dismissLoadingRetryView() {
        if (mLoadingView != null) {
            // The context is cast to Activity to reach its android.R.id.content frame, from which
            // the view is removed. Removal is skipped when the view is not showing or its activity
            // is finishing, and the showing flag is cleared only after a removal.
            Activity context = (Activity) mLoadingView.getContext();
            // 从页面内容布局中移除加载视图
            if (mLoadingView.showing && !mLoadingView.activity.isFinishing()) {
                ((ViewGroup) context.findViewById(android.R.id.content)).removeView(mLoadingView);
                mLoadingView.showing = false;
            }
        }
    }
}
