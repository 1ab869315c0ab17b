/*
 * Receives the results of playback and device operations, with one method for each success or
 * failure. The presenter's side reacts to these events, such as play success and failure, record,
 * capture, talk, alarm, privacy, video level and sound localization. Some failures pass the whole
 * android.os.Message, and others pass only an error code or string.
 */
package com.oblatix.play.base.item;

import android.os.Message;

import com.videogo.realplay.RealPlayerAdditionalInfo;

public interface PlayerItemHandler {

    void handlePlaySuccess();

    /**
     * The error code is an int here, while the view's playFail takes it as a String.
     */
    void handlePlayFail(int errorCode, int iMsgParam);

    void handlePlayAdditionalInfo(RealPlayerAdditionalInfo additionalInfo);

    void handleHardwareError();

    void handleCheckPermissionFail(int code,String s);

    void handlePlayStopped();

    void handlePlayEncrypt(boolean isAllowClick);

    void handleSessionException();

    void handleInfraredCovered();

    void handlePlayDelay(float sumDelay);

    void handleRecordSucceed(String path);

    void handleCaptureFailed(int errorCode);

    void handleRecordFailed(int errorCode);

    void handleCaptureSucceed(String path);

    void handleSetAlarmSucceed();

    void handlePtzControlFail(Message msg);

    void handleSetMicroscopeSucceed();

    void handleSetAlarmFail(String errString);

    void handleSetMicroscopeFail(int errorCode);


    void handleVoiceTalkFailed(int errorCode, String errString, int status);

    void handleSetPrivacySucceed();

    void handleVoiceTalkStopped();

    void handleSetPrivacyFailed(Message msg);

    void handleVoiceTalkSucceed();

    void handleSetVideoLevelFail(int msg);

    void handleSetVideoLevelSucceed();

    void handleSetSoundLocalizationSucceed();

    void handleSetSoundLocalizationFailed(Message msg);
}
