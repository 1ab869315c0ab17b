/*
 * Holds the data one player item works from. This covers device and camera info, play status and
 * start time, capability flags, and an OperationInfo record for each operation type. The presenter
 * reads it and updates it as playback and operations change. Server data is loaded by
 * getDataFromServerSync on a worker thread. updateData and saveDeviceInfo take flags for running
 * asynchronously and for continuing.
 */
package com.oblatix.play.base.item;

import android.graphics.PointF;
import android.support.annotation.WorkerThread;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import java.util.List;

public interface PlayerItemDataHolder {

    /**
     * The WorkerThread annotation marks this for a background thread, and Android lint flags calls
     * to it from the main thread.
     */
    @WorkerThread
    void getDataFromServerSync();

    void initData();

    void updateData(boolean isAsync, boolean isContinue);

    boolean isValid();

    boolean isPlayActiveByUser();

    String getCameraId();

    PlayerDataType getPlayerDataType();

    void setPlayStatus(PlayStatus playStatus);

    PlayStatus getPlayStatus();

    boolean isHardDisk();

    boolean isPause();

    /**
     * Reads and writes operation status by OperationType, next to getOperationInfo, which returns
     * the full record for that type.
     */
    OperationStatus getOperationStatus(OperationType operationType);

    DeviceInfoEx getDeviceInfoEx();

    String getCameraName();

    CameraInfoEx getCameraInfoEx();

    int getPrivacyStatus();

    void updatePrivacyStatus(int deviceAvailableStatus);

    void setPlayStartTime(long startTime);

    long getPlayStartTime();

    boolean isDoorVideo();

    boolean isOnline();

    int getStreamType();

    boolean isShowDelayFlag();

    void setShowDelayFlag(boolean showDelayFlag);


    OperationInfo getOperationInfo(OperationType operationType);

    boolean isShared();

    String getShareName();

    void resetCorrectModeChangeFlag();

    boolean needToShowSdFormatDialog();

    void setFecViewCount(int fecViewCount);

    void setPlayActiveFlag(boolean flag);

    boolean isOpenSound();

    void setOpenSound(boolean openSound);

    int getSoundLocalizationStatus();

    String getOfflineTime();

    void saveDeviceInfo(boolean isAsync, boolean isContinue);

    void savePlayData();

    void saveDeviceCameraInfo();

    boolean isStreamTransmit();

    int getSupportDefence();

    void updateAlarmTime(long alarmTime);

    void clearPtzLog();

    int getDeviceAliveTime();

    String getVersion();

    String getDeviceSerial();

    int getChannelNo();

    String getDeviceName();

    void updateOfflineNotifyStatus(int offlineNotifyStatus);

    int getOfflineNotifyStatus();

    int getDeviceBatteryStatus();

    int getDeviceStatus();

    boolean supportRemoteAuthRandCode();

    /**
     * Takes the fisheye place and correct pair, which are read back through getLastFecCorrectMode
     * and getLastFecPlaceMode.
     */
    void updateFecMode(int fecPlace, int fecCorrect);

    int getLastFecCorrectMode();

    int getLastFecPlaceMode();

    void setSupportPtzExtraInfo(boolean support);

    boolean supportPtzExtraInfo();

    /**
     * Takes the same command, action and system-speed arguments as the presenter's setPtzCommand.
     */
    String generatePtzUuid(int command, int action, boolean systemSpeedAction);

    void logPtzCommandEnd(String tag);

    PointF[] getLastFecPtzLoc();

    void updateFecLoc(PointF[] curFecLoc);

    int getFecViewCount();

    boolean isStopByLifeCycle();

    void setStopByLifeCycle(boolean stopByLifeCycle);

    void handleDeviceNotExist();

    /**
     * One overload refreshes the record for a single operation type. The other, with no argument,
     * refreshes all of them.
     */
    void updateOperationInfo(OperationType operationType);

    void updateOperationInfo();

    int getShareStatus();

    void setSharePermission(boolean sharePermission);

    int getCloudStatus();

    boolean supportCloud();

    /**
     * There are two list methods. getOperationInfoList returns the records, and
     * initOperationInfoList builds the list and returns it.
     */
    List<OperationInfo> getOperationInfoList();

    List<OperationInfo> initOperationInfoList();

    void setOperationStatus(OperationType operationType, OperationStatus operationStatus);

    int supportChildSong();

    int getSupportRelatedDeviceType();

    int getSupportHumanService();

    boolean supportV17();

    boolean supportHorizontalPanoramic();

    int getVideoLevel();

    boolean supportVerticalPanoramic();

    boolean supportFishEyeMode();

    boolean isCorrectModeChange();

    int getSupportTalk();

    boolean supportRateLimit();
}
