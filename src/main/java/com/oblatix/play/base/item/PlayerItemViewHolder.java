/*
 * Wraps the widgets of one player item. It offers the surface and texture views used for rendering
 * and the fisheye views, and it applies display changes such as play status, privacy, record,
 * talk, alarm, PTZ and battery countdowns. T is the listener type. It is attached with
 * setPlayerItemViewListener and receives the user and surface events from these widgets.
 */
package com.oblatix.play.base.item;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import javax.annotation.Nonnull;

public interface PlayerItemViewHolder<T extends PlayerItemViewListener> {

    void init();

    void setPlayerItemViewListener(T delegate);

    SurfaceView getPlaySurfaceView();

    TextureView getPlayerTextureView();

    Bitmap getPlayerTextureBitmap();

    /**
     * Returns an array of texture views rather than a single view, so more than one fisheye view
     * can be handed out.
     */
    TextureView[] getFecView();

    void updateScale(float scale);

    void playSuccess();

    void playFail(String errorCode, int errorType);

    void playEncrypt();

    void showLoadingPercent(int percent);

    void playStop();

    void playPrivacy(boolean privacyOn);

    void updatePrivacyStatus(boolean privacyOn, boolean offlinePrivacy);

    void changeFecView(int fecPlace);

    void updateRecordStatus(boolean isStart, long time);

    void updateTalkStatus(boolean isStart);

    void setPlayCover(Bitmap bitmap);

    void updatePtzDirection(boolean visible, int direction);

    void updatePtzAngle(boolean isVerticalPanoramic, boolean isHorizontalPanoramic, int panoramicPtrAngle, int panoramicTitlAngle, int zoom);

    void updateAlarmStatus(boolean alarmOn, int alarmType);

    void showPlayDebugInfo(String str);

    void deviceStandby(int alarmMode);

    void deviceOffline(boolean isOffline, boolean needPrompt, String text);

    /**
     * Nonnull requires every implementation to return a real root view.
     */
    @Nonnull
    View getRootView();

    void updateLimitLayout(boolean isEncrypt, int limitLayoutVis, int limitHintVis, boolean isLandscape);

    void updateBatterOperationCountDown(OperationType operationType, int countDownTime);

    void updateFloatName(String planName);

}
