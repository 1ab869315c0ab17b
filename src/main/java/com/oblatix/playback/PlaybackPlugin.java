/*
 * Base class for a playback plugin that lives inside a ComPlaybackActivity and acts as the view
 * for a presenter of type T. Almost every helper passes straight through to the host activity:
 * context, resources, orientation, device camera info, the relay, dialogs, toasts, loading and
 * retry views, and starting activities. The lifecycle and view-creation hooks are empty defaults
 * for subclasses to override. onDestroy is the only hook that does work: it unregisters the
 * callback keyed by this plugin and releases the presenter when one was set.
 */
package com.oblatix.playback;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.playback.core.PlaybackCallback;
import com.oblatix.playback.core.PlaybackDeviceCameraInfo;
import com.videogo.exception.BaseException;
import com.videogo.ui.BaseContract;

public abstract class PlaybackPlugin<T extends BaseContract.Presenter> implements IPlaybackPlugin, BaseContract.View<T> {
    protected static final int REWIND_TIME = 10;

    // 父Activity
    private ComPlaybackActivity mPlaybackActivity;
    /**
     * Stays null until setPresenter is called; onDestroy checks for null before releasing it.
     */
    private T mPresenter;

    public PlaybackPlugin(@NonNull ComPlaybackActivity activity) {
        // Required because every forwarding method uses this activity with no null check.
        mPlaybackActivity = activity;
    }

    public PlaybackDeviceCameraInfo getDeviceCameraInfo() {
        return mPlaybackActivity.getPlaybackDeviceCameraInfo();
    }

    /**
     * 获取播放关系
     *
     * @return IPlaybackRelay
     */
    public IPlaybackRelay getPlaybackRelay() {
        return mPlaybackActivity.getIPlaybackRelay();
    }

    // 获取PlaybackActivity
    public ComPlaybackActivity getActivity() {
        return mPlaybackActivity;
    }

    protected void setPlaybackCallback(PlaybackCallback callback) {
        // Registers the callback under this plugin as the key, which is the same key onDestroy
        // uses to unregister it.
        mPlaybackActivity.registerPlaybackCallback(this, callback);
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        // Returns the activity's base context, not the activity itself.
        return mPlaybackActivity.getBaseContext();
    }

    /**
     * 获取Resources
     *
     * @return Resources
     */
    public Resources getResources() {
        return mPlaybackActivity.getResources();
    }

    /**
     * 判断是否是横屏模式
     *
     * @return boolean
     */
    public boolean isLandscape() {
        return getActivity().isLandscape();
    }

    /*------------------------------------------------------------------------------------------------*
     | View Base                                                                                      |
     *------------------------------------------------------------------------------------------------*/

    @Override
    public void onCreate() {
        // 空实现
    }

    @Override
    public void onResume() {
        // 空实现
    }

    @Override
    public void onPause() {
        // 空实现
    }

    @Override
    public void onStart() {
        // 空实现
    }

    @Override
    public void onStop() {
        // 空实现
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so the activity stops sending playback callbacks to this plugin
        // before its presenter is released.
        mPlaybackActivity.unregisterPlaybackCallback(this);

        // A plugin may never be given a presenter, so release runs only when one was set.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 空实现
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 空实现
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        // 空实现
    }

    @Override
    public View createPlayView(LayoutInflater inflater, ViewGroup container) {
        // Returns null by default, so a plugin contributes no view unless a subclass overrides one
        // of these three methods.
        return null;
    }

    @Override
    public View createControlView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public View createLandscapeView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public T getPresenter() {
        return mPresenter;
    }

    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    /**
     * 打开Activity
     *
     * @param intent 接收到Intent
     */
    public void startActivity(Intent intent) {
        mPlaybackActivity.startActivity(intent);
    }

    /**
     * 打开Activity
     *
     * @param intent      接收到Intent
     * @param requestCode 请求码
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // Unlike startActivity, this passes the plugin itself along with the request code, which
        // ties the request to this plugin.
        mPlaybackActivity.startActivityForResult(this, intent, requestCode);
    }

    /*------------------------------------------------------------------------------------------------*
     | View Implement                                                                                      |
     *------------------------------------------------------------------------------------------------*/

    @Override
    public void showWaitingDialog(@Nullable String msg) {
        mPlaybackActivity.showWaitingDialog(msg);
    }

    @Override
    public void dismissWaitingDialog() {
        mPlaybackActivity.dismissWaitingDialog();
    }

    @Override
    public void showToast(String msg) {
        mPlaybackActivity.showToast(msg);
    }

    @Override
    public void showToast(int resId) {
        mPlaybackActivity.showToast(resId);
    }

    /**
     * This overload is not part of the View interface; it hands the exception to the activity to
     * show.
     */
    public void showToast(BaseException e) {
        mPlaybackActivity.showToast(e);
    }

    public void closePage() {
        mPlaybackActivity.closePage();
    }

    public void showLoadingView() {
        mPlaybackActivity.showLoadingView();
    }

    public void showLoadingView(int startResId, int endResId) {
        mPlaybackActivity.showLoadingView(startResId, endResId);
    }

    public void showRetryView(View.OnClickListener listener) {
        mPlaybackActivity.showRetryView(listener);
    }

    public void showRetryView(int messageResId, int retryButtonResId, final View.OnClickListener listener) {
        mPlaybackActivity.showRetryView(messageResId, retryButtonResId, listener);
    }

    public void dismissLoadingRetryView() {
        mPlaybackActivity.dismissLoadingRetryView();
    }

    @Override
    public void showLandSpaceAnimation(Animator.AnimatorListener animLis) {
    }

    @Override
    public void hideLandSpaceAnimation(Animator.AnimatorListener animLis) {
    }

    @Override
    public int getLeftLandSpaceWidth() {
        // Landscape widths and height default to 0, and the landscape animation and full-screen
        // hooks above and below do nothing.
        return 0;
    }

    @Override
    public int getRightLandSpaceWidth() {
        return 0;
    }

    @Override
    public int getButtomLandSpaceHeight() {
        return 0;
    }

    @Override
    public void setFullScreenMode(boolean isFull) {
    }
}
