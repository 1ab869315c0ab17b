/*
 * Base screen for the view side of the view/presenter contract. It holds the presenter passed to
 * setPresenter and shows one blocking wait dialog at a time. All toast overloads end up in a
 * single string form. When the activity is destroyed it releases the presenter. The loading and
 * retry view hooks do nothing here.
 */
package com.videogo.ui;

import android.view.View;

import com.videogo.exception.BaseException;
import com.videogo.main.RootActivity;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

public abstract class BaseActivity <T extends BaseContract.Presenter> extends RootActivity implements BaseContract.View<T> {

    private WaitDialog mWaitDialog;

    private T mPresenter;


    public T getPresenter() {
        return mPresenter;
    }

    public void setPresenter(T presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showWaitingDialog(String msg) {
        // A dialog still showing from an earlier call is closed before its reference is replaced.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = new WaitDialog(this);
        // Not cancelable, so the back key does not close it; only dismissWaitingDialog or a later
        // showWaitingDialog does.
        mWaitDialog.setCancelable(false);
        mWaitDialog.setWaitText(msg);
        mWaitDialog.show();
    }

    @Override
    public void dismissWaitingDialog() {
        // Dismissing is skipped once the activity is finishing. The reference is cleared either
        // way, so the next showWaitingDialog starts from scratch.
        if(mWaitDialog != null && !isFinishing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }

    public void showLoadingView() {

    }

    public void showLoadingView(int pageIndex, int tag) {

    }

    public void showRetryView(View.OnClickListener onClickListener) {

    }

    public void showRetryView(int pageIndex, int tag, View.OnClickListener onClickListener) {

    }

    public void dismissLoadingRetryView() {

    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showToast(int msg, int errorCode) {
        // Utils.getErrorTip turns the message resource and error code into tip text, which is then
        // shown through the string overload.
        showToast(Utils.getErrorTip(this, msg, errorCode));
    }

    @Override
    public void showToast(int msg) {
        showToast(getString(msg));
    }

    public void showToast(BaseException e) {
        // Goes straight to RootActivity's two-argument toast with the exception's description and
        // error code, bypassing this class's overloads.
        super.showToast(e.getResultDes(), e.getErrorCode());
    }

    public void closePage() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may never have been set. When it was, release lets it drop pending work;
        // BasePresenter clears its subscriptions, so results stop arriving after the screen is
        // gone.
        if(mPresenter != null) {
            mPresenter.release();
        }
    }
}
