/*
 * Defines the view and presenter pair for a single player item. ItemView is the display side. The
 * presenter pushes results to it, such as success, failure, encryption, loading percent and the
 * talk, record or alarm status, and pulls surfaces and textures from it for rendering.
 * ItemPresenter drives playback, recording, capture, talk, PTZ, fisheye and video-level changes.
 * It exposes its data holder, its view and its operation callback through getters. The generic
 * parameters tie each view to its view holder and presenter type, and each presenter to its data
 * holder, view and callback types.
 */
package com.oblatix.play.base.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.oblatix.play.base.operation.PlayerOperationCallBack;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;

import io.reactivex.Observable;
import io.reactivex.Observer;

public interface PlayerItemContract {

    /**
     * VH is the widget holder that the view exposes, and P is the presenter type that is set on it
     * and returned by getPresenter.
     */
    interface ItemView<VH extends PlayerItemViewHolder, P extends ItemPresenter> {

        void setPlayerPresenter(P presenter);

        P getPresenter();

        /**
         * 初始化View
         */
        void initView();

        VH getPlayerViewHolder();

        /**
         * The view offers a SurfaceHolder and a SurfaceTexture. isTextureView tells the presenter
         * which kind of surface this view uses.
         */
        SurfaceHolder getSurfaceHolder();

        boolean isTextureView();

        SurfaceTexture getSurfaceTexture();

        /**
         * The fisheye surface methods take a fecPlace value, the same kind of value OperationInfo
         * holds as its fec install mode.
         */
        SurfaceTexture getFecSurfaceTexture(int fecPlace);

        int getFecSurfaceTextureWidth(int fecPlace);

        int getFecSurfaceTextureHeight(int fecPlace);

        Bitmap getTextureBitmap();

        void updateScale(float scale);

        void playSuccess();

        /**
         * The error code arrives here as a String, while PlayerItemHandler.handlePlayFail receives
         * it as an int.
         */
        void playFail(String errorCode, int errorType);

        void playEncrypt();

        void showLoadingPercent(int percent);

        void playStop();

        void updatePrivacyStatus(boolean fromServer, boolean open);

        void deviceOnPrivacyMode(boolean open);

        void changeFecView(int fecPlace);

        void changeTalkStatus(boolean isStart);

        void changeRecordStatus(boolean isStart, long time);

        void updateCover(Bitmap bitmap);

        void updateSound(boolean soundOn);

        void changeAlarmStatus(boolean isStart, int alarmMode);

        void updatePtzDirection(boolean visible, int direction);

        void showToast(@StringRes int resId);

        void showToast(String message);

        void showWaitingDialog(@Nullable String message);

        void dismissWaitingDialog();

        void deviceStandby(int alarmMode);

        void deviceOffline(boolean isOffline, boolean needPrompt, String text);


        void updateDeviceName(String name);

        void updatePlayLimitHint(long surplusTime, long totalTime, PlayerDataType playerDataType);

        void updateDebugPlayInfo(String debugPlayInfo);

        void updatePtzAngle(boolean isVerticalPanoramic, boolean isHorizontalPanoramic, int panoramicPtrAngle, int panoramicTitlAngle, int zoom);

        void updateBatteryDeviceOperationWarn(OperationType operationType, int hour);

        Activity getActivity();

    }

    /**
     * DH, IV and CB fix the concrete data holder, view and operation callback returned by
     * getPlayerDataHolder, getPlayerItemView and getOperationCallBack.
     */
    interface ItemPresenter<DH extends PlayerItemDataHolder, IV extends ItemView, CB extends PlayerOperationCallBack> {

        void requestForSelect();

        void startDecrypt();

        void startPlay();

        /**
         * Overloads of startPlay allow the device password and a started-by-user flag to be given.
         */
        void startPlay(String password);

        void startPlay(String password, boolean activeByUser);

        void restartPlay();

        void capturePicture();

        void startRecord();

        void stopRecord();

        /**
         * Talk start and stop take an array of player managers, not only the one from
         * getRealPlayerManager.
         */
        void startTalk(RealPlayerManager[] realPlayerManagers);

        void stopTalk(RealPlayerManager[] realPlayerManagers);

        /**
         * Takes the operation type and status as plain ints, not as the OperationType and
         * OperationStatus enums.
         */
        void switchOperateStatus(int operationType, int status);

        void setAlarmStatus(boolean soundOn);

        void setSoundStatus(boolean status, boolean needToChecked);

        void stopOperation(OperationType operationType);

        void stopAllOperation();

        void release();

        void stopRealPlay();

        void captureForCover();

        void stopPlayAfterCaptureCover();

        /**
         * Each fisheye method takes a fecPlace value that picks which fisheye surface the event or
         * size belongs to.
         */
        void updateFecTextureView(int fecPlace, boolean onCreate);

        void updateFecPosition(int fecPlace, MotionEvent event);

        void updateFecTextureViewSize(int fecPlace, int width, int height);

        void updateFecScale(int fecPlace, float distance, float center);

        void setVideoLevel(int newVideoLevel, boolean showWaiting);

        void openTalkMicrophone();

        void closeTalkMicrophone();

        void updateDeviceCameraInfo(boolean timer);


        void updateTextureView(boolean onCreate);

        void updateTextureViewSize(int width, int height);

        void updateSurfaceView(boolean onCreate);

        void updateSurfaceViewSize(int width, int height);

        boolean prePlayCheck();


        void setTalkStatus(boolean isStart);

        CB getOperationCallBack();


        void setTalkSpeakerType(boolean isSpeaker);

        <T> void subscribe(Observable<T> observable, Observer<T> observer);

        <T> void subscribeAsync(Observable<T> observable, Observer<T> observer);

        IV getPlayerItemView();

        void setFecMode(int fecPlace, int lastFecCorrectMode);


        Bitmap getImage();

        /**
         * Takes the scale together with a rectangle before and a rectangle after, so the presenter
         * gets both ends of the change.
         */
        void setScaleRegion(float scale, RectF preR, RectF nextR);

        void updateBatteryOperation(OperationType operationType, boolean isStart);

        /**
         * Takes the same command, action and system-speed flag that the data holder's
         * generatePtzUuid uses.
         */
        void setPtzCommand(int command, int action, boolean isSystemSpeed);

        void configMicroscope(int dataType, int areaType, int microscopeVal);

        void updatePlayLimitTask(boolean isEncrypt);

        void delayBatterySleep(OperationType operationType);

        void init();

        boolean isValid();

        int getPlayStreamType();

        RealPlayerManager getRealPlayerManager();

        RealPlayerHelper getRealPlayerHelper();

        DH getPlayerDataHolder();

        IFECMediaPlayer getFecMediaPlayer();
    }

}
