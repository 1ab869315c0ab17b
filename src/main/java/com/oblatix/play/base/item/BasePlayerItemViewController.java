/*
 * Base view side of a player item. It keeps the Activity, the view holder and an optional
 * presenter, and turns the view calls it receives into view holder updates. Callbacks from
 * PlayerItemViewListener go back to the presenter. The surface and texture getters look up the
 * holder's surface view, texture view or FEC texture views, and return null or 0 when one is
 * absent. A single wait dialog is created when first needed and dropped on dismiss.
 */
package com.oblatix.play.base.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

/**
 * 基类ViewController
 */
public abstract class BasePlayerItemViewController<VH extends PlayerItemViewHolder, P extends PlayerItemContract.ItemPresenter>
        implements PlayerItemContract.ItemView<VH, P>, PlayerItemViewListener {
    /**
     * Presenter 对象
     */
    private P presenter;
    /**
     * Activity对象
     */
    private Activity mActivity;
    /**
     * 界面
     */
    private VH viewHolder;
    /**
     * loading页面
     */
    private WaitDialog mWaitDialog = null;

    /**
     * Only keeps the references; the presenter stays null until setPlayerPresenter is called with
     * one.
     */
    public BasePlayerItemViewController(Activity activity, VH viewHolder) {
        this.mActivity = activity;
        this.viewHolder = viewHolder;
    }

    @Override
    public final VH getPlayerViewHolder() {
        return viewHolder;
    }

    /**
     * A non-null presenter has init called each time it is set, so setting the same presenter
     * twice initializes it twice; null just clears it.
     */
    @Override
    public final void setPlayerPresenter(@Nullable P presenter) {
        this.presenter = presenter;
        if (this.presenter != null) {
            this.presenter.init();
        }
    }

    @Override
    @Nullable
    public final P getPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        viewHolder.init();
    }

    /**
     * 更新播放调试信息
     */
    @Override
    public void updateDebugPlayInfo(String debugInfo) {
        viewHolder.showPlayDebugInfo(debugInfo);
    }

    /**
     * 显示加载进度
     */
    @Override
    public void showLoadingPercent(int percent) {
        viewHolder.showLoadingPercent(percent);
    }

    @Override
    public void showToast(@StringRes int stringId) {
        Utils.showToast(mActivity, stringId);
    }

    /**
     * The casts select the Context and CharSequence overload of Utils.showToast, unlike the string
     * resource overload above.
     */
    @Override
    public void showToast(String message) {
        Utils.showToast((Context) mActivity, (CharSequence) message);
    }

    /**
     * The dialog is reused while it exists and is made non-cancelable with the new tip on every
     * call, so a second call only changes the text of the current dialog.
     */
    @Override
    public void showWaitingDialog(String tip) {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(mActivity);
        }

        mWaitDialog.setCancelable(false);
        mWaitDialog.setWaitText(tip);
        mWaitDialog.show();
    }

    /**
     * Dismiss is skipped when the Activity is finishing, but the reference is dropped either way,
     * so the next showWaitingDialog builds a new dialog.
     */
    @Override
    public void dismissWaitingDialog() {
        if (mWaitDialog != null && !mActivity.isFinishing()) {
            mWaitDialog.dismiss();
        }

        mWaitDialog = null;
    }

    @Override
    public void playSuccess() {
        viewHolder.playSuccess();
    }

    @Override
    public void playStop() {
        viewHolder.playStop();
    }

    /**
     * 播放失败
     *
     * @param errorStringId -> 错误内容
     * @param resultCode    -> 错误码
     */
    @Override
    public void playFail(String errorStringId, int resultCode) {
        // errorStringId is passed on as a String together with resultCode, with no resource lookup
        // here.
        viewHolder.playFail(errorStringId, resultCode);
    }

    /**
     * 播放加密视频
     */
    @Override
    public void playEncrypt() {
        viewHolder.playEncrypt();
    }

    /***
     * 更新是否开声
     */
    @Override
    public void updateSound(boolean isOpenSound) {
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void deviceStandby(int deviceStatus) {
        viewHolder.deviceStandby(deviceStatus);
    }

    @Override
    public void deviceOffline(boolean isShared, boolean isHardWareVideo, String offlineTime) {
        viewHolder.deviceOffline(isShared, isHardWareVideo, offlineTime);
    }

    @Override
    public void deviceOnPrivacyMode(boolean isPlay) {
        viewHolder.playPrivacy(isPlay);
    }

    @Override
    public void changeFecView(int placeMode) {
        viewHolder.changeFecView(placeMode);
    }

    /**
     * Texture mode is decided by whether the holder has a texture view, not by a separate flag.
     */
    @Override
    public boolean isTextureView() {
        return viewHolder.getPlayerTextureView() != null;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return viewHolder.getPlaySurfaceView() != null ? viewHolder.getPlaySurfaceView().getHolder() : null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return viewHolder.getPlayerTextureView() != null ? viewHolder.getPlayerTextureView().getSurfaceTexture() : null;
    }

    /**
     * Returns null when there are no FEC views, when index is not below the array length, or when
     * that slot is empty; with three views, index 3 gives null.
     */
    @Override
    public SurfaceTexture getFecSurfaceTexture(int index) {
        TextureView[] fecViews = viewHolder.getFecView();
        return fecViews != null && index < fecViews.length && fecViews[index] != null ? fecViews[index].getSurfaceTexture() : null;
    }

    @Override
    public Bitmap getTextureBitmap() {
        return viewHolder.getPlayerTextureBitmap();
    }

    /**
     * Makes the same checks as getFecSurfaceTexture, but a missing view gives a width of 0; the
     * height getter below does the same.
     */
    @Override
    public int getFecSurfaceTextureWidth(int index) {
        TextureView[] fecViews = viewHolder.getFecView();
        return fecViews != null && index < fecViews.length && fecViews[index] != null ? fecViews[index].getWidth() : 0;
    }

    @Override
    public int getFecSurfaceTextureHeight(int index) {
        TextureView[] fecViews = viewHolder.getFecView();
        return fecViews != null && index < fecViews.length && fecViews[index] != null ? fecViews[index].getHeight() : 0;
    }

    @Override
    public void changeTalkStatus(boolean isTalking) {
        viewHolder.updateTalkStatus(isTalking);
    }

    @Override
    public void changeRecordStatus(boolean isRecording, long alreadyTime) {
        viewHolder.updateRecordStatus(isRecording, alreadyTime);
    }

    @Override
    public void changeAlarmStatus(boolean isAlarmStatus, int type) {
        viewHolder.updateAlarmStatus(isAlarmStatus, type);
    }

    @Override
    public void updatePtzAngle(boolean isEnable, boolean isDirection, int startAngle, int endAngle, int angle) {
        viewHolder.updatePtzAngle(isEnable, isDirection, startAngle, endAngle, angle);
    }

    @Override
    public void updatePtzDirection(boolean isVertical, int direction) {
        viewHolder.updatePtzDirection(isVertical, direction);
    }

    @Override
    public void updateBatteryDeviceOperationWarn(OperationType operationType, int percent) {
        viewHolder.updateBatterOperationCountDown(operationType, percent);
    }

    /**
     * The longs are narrowed to int and passed as nowTime then surTime, and the layout is always
     * shown. For example, surTime 30 and nowTime 10 give updateLimitLayout(true, 10, 30, flag),
     * where flag is true only for EXPERIENCE.
     */
    @Override
    public void updatePlayLimitHint(long surTime, long nowTime, PlayerDataType playerDataType) {
        viewHolder.updateLimitLayout(true, (int) nowTime, (int) surTime,
                playerDataType == PlayerDataType.EXPERIENCE);
    }

    @Override
    public void updatePrivacyStatus(boolean isOpenPrivacy, boolean isShowPrivacy) {
        viewHolder.updatePrivacyStatus(isOpenPrivacy, isShowPrivacy);
    }

    @Override
    public void updateCover(Bitmap cover) {
        viewHolder.setPlayCover(cover);
    }

    @Override
    public void updateDeviceName(String name) {
        viewHolder.updateFloatName(name);
    }

    @Override
    public void updateScale(float scale){
        viewHolder.updateScale(scale);
    }

    /**
     * Starts playback through the presenter with a null first argument and true; this callback and
     * the ones below require a presenter to have been set.
     */
    @Override
    public void onPlayClick() {
        getPresenter().startPlay(null, true);
    }

    @Override
    public void onDecryptClick() {
        getPresenter().startDecrypt();
    }

    /**
     * Texture creation and size changes are forwarded as they are; this class does not track the
     * texture itself.
     */
    @Override
    public void textureUpdate(boolean created) {
        getPresenter().updateTextureView(created);
    }

    @Override
    public void textureSizeChanged(int width, int height) {
        getPresenter().updateTextureViewSize(width, height);
    }

    /**
     * The FEC callbacks pass the view index through unchanged, so the presenter can tell which FEC
     * view was created, resized, touched or scaled.
     */
    @Override
    public void fecTextureUpdate(int index, boolean created) {
        getPresenter().updateFecTextureView(index, created);
    }

    @Override
    public void fecTextureSizeChanged(int index, int width, int height) {
        getPresenter().updateFecTextureViewSize(index, width, height);
    }

    @Override
    public void fecTouched(int index, MotionEvent event) {
        getPresenter().updateFecPosition(index, event);
    }

    @Override
    public void fecScale(int screen, float scaleX, float scaleY) {
        getPresenter().updateFecScale(screen, scaleX, scaleY);
    }

}
