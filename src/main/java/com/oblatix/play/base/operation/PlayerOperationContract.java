/*
 * Contract pairing an operation view with an operation presenter for a player screen that hosts
 * one or more play items. The view side exposes its view holder, per-slot item views, page
 * lifecycle hooks and UI prompts. The presenter side owns the item presenters and the data holder,
 * plus play and stop control, per-feature operations and Rx subscription helpers. The generic
 * parameters bind the two sides so each knows the other's concrete type.
 */
package com.oblatix.play.base.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.oblatix.play.base.item.OperationInfo;
import com.oblatix.play.base.item.OperationType;
import com.oblatix.play.base.item.PlayStatus;
import com.oblatix.play.base.item.PlayerItemContract;
import com.oblatix.play.base.item.PlayerItemDataHolder;
import com.videogo.realplay.RealPlayerManager;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.List;

public interface PlayerOperationContract {
    interface OperationView<IV extends PlayerItemContract.ItemView, VH extends PlayerOperationViewHolder,
            OP extends OperationPresenter> {
        VH getOperationViewHolder();

        OP getOperationPresenter();

        /**
         * In the base controller this also calls the presenter's init.
         */
        void setOperationPresenter(OP presenter);

        /**
         * The base controller maps the index to a slot and creates the view on first request.
         */
        IV getPlayerItemView(int i);

        List<IV> getPlayerItemViewList();

        /**
         * The base controller swaps two slots only when both already hold views.
         */
        void swapItemView(int position1, int position2, int mode);

        Activity getActivity();

        void pageStart();

        void pageRestart();

        void pageStop();

        /**
         * Return true to consume the back press; false lets the activity handle it.
         */
        boolean backPress();

        /**
         * Receives the orientation value from the new Configuration.
         */
        void pageScreenChanged(int newConfig);

        void quitPlay();

        void pageDestroy();

        void showWaitingDialog(@Nullable String str);

        void showWaitingDialog(@StringRes int strId);

        void dismissWaitingDialog();

        void showToast(@StringRes int strId);

        void showToast(String str);

        void updatePlayStatus(PlayStatus status);

        /**
         * The two flags choose the error texts, and forgetPwdEnable shows or hides the
         * forgot-password link.
         */
        void showDecryptDialog(boolean usePwdWrong, boolean attemptsLimit, String safetyTip, boolean forgetPwdEnable);

        void showStorageFormatDialog(boolean isFormatErr, String sdStatus);

        void updateOperationStatus(List<OperationInfo> info);

        void updateOperationStatus(OperationInfo info);

        void updateSoundStatus(boolean isOpen);

        void changeLayoutFecMode(int fecMode);

        void updatePtzEndView(int mode);

        void showCaptureContentView(boolean success, Bitmap captureBitmap);

        void updateFlow(long ePTZFlow, long realFlow);

        /**
         * The count appears in the countdown message; zero or below closes the warning and stops
         * playback.
         */
        void showFlowWarnDialog(int count);
    }

    interface OperationPresenter<DH extends PlayerOperationDataHolder,
            IP extends PlayerItemContract.ItemPresenter, OV extends OperationView> {

        /**
         * Called from setOperationPresenter when a non-null presenter is set.
         */
        void init();

        /**
         * Called from both quitPlay and pageDestroy, so it may run more than once.
         */
        void release();

        DH getOperationDataHolder();

        OV getOperationView();

        boolean canOperate();

        boolean isValid();

        RealPlayerManager[] getRealPlayerManagers();

        <ID extends PlayerItemDataHolder> ID getItemDataHolder(IP itemPresenter);

        IP getItemPresenter(int playIndex);

        int getItemIndex(IP itemPresenter);

        IP getCurrentPresenter();

        List<IP> getAllPresenters();

        void setSelectPlayItem(int playIndex);

        void setSelectPlayItem(IP itemPresenter);

        /**
         * Several overloads add an item by index, device and channel, presenter or select flag;
         * the index-and-select form is the one driven by camera add events.
         */
        void addPlayItem(int playIndex, String deviceSerial, int channelNo, boolean isSelect);

        void addPlayItem(String deviceSerial, int channelNo);

        void addPlayItem(int playIndex, IP mItemPresenter, boolean isSelect);

        void addPlayItem(IP itemPresenter);

        /**
         * The base controller uses this form for camera add events.
         */
        void addPlayItem(int playIndex, boolean isSelect);

        void removePlayItem(int playIndex);

        void updatePlayItem(List<Integer> cameraIndexList, int curPlayIndex);

        void removeAllPlayItem();

        void startAllPlayItem(boolean isPlaySelect, boolean needPause);

        void startPlayItem(String password);

        void startPlayItem(int playIndex, String password);

        void startPlayItem(String password, boolean activeByUser);

        void stopAllPlayItem();

        void stopPlayItem();

        void stopPlayItem(int playIndex);

        <T> void subscribe(Observable<T> observable, Observer<T> observer);

        <T> void subscribeAsync(Observable<T> observable, Observer<T> observer);

        void startAllPlayByLifeCycle();

        void stopAllPlayByLifeCycle();

        void swapPosition(int i, int mPressPlayIndex, int mMoveToPlayIndex);

        void startUpdateFlow();

        void performPlay();

        void performCapture();

        void performMessage();


        void performRecord();

        void startTalk();

        void stopTalk();

        void performTalk();

        void startPtzDrag(int command);

        void startPtzZoom(float scale);

        void stopPtzDrag();

        void stopPtzZoom();

        void performPtz();

        void performSound();

        void changeSoundLocalization();

        void changeSoundStatus(boolean isOpen);

        /**
         * Receives the text entered in the password dialog.
         */
        void decryptToPlay(String password);

        /**
         * Triggered by the forgot-password link after the dialog closes.
         */
        void startSmsDecrypt();

        void changeFecMode(int layoutFecMode, int mode);

        void setTalkTransportMode(boolean transportMode);

        void setVoiceTalkMicrophone(boolean isOn);

        /**
         * Triggered by the storage dialog's format button.
         */
        void startStorageFormat();

        void performMusic();

        void initFecMode();

        /**
         * Receives the orientation passed on from pageScreenChanged.
         */
        void changeScreen(int newConfig);

        void scale(float scale, RectF startRectF, RectF endRectF);

        /**
         * Called from the flow dialog's stop button and when the countdown reaches zero;
         * flowWarnContinue comes from its continue button.
         */
        void flowWarnStop();

        void flowWarnContinue();

        void stopAllOperation();

        void stopOperation(OperationType operationType);

        void performPrivacy();

        void performMicroscope();

        void microscopeOperation(boolean opreat, int command, int sourceId);

        void setVideoLevel(int videoLevel);

        void performAlarm();

        void performPassenger();

        List<Integer> getAllItemIndex();
    }
}
