/*
 * Gives player items a default implementation of PlayerItemDataHolder: a few playback flags kept
 * in fields, and fixed answers for the device capability and status queries. Reads and writes of
 * operation status go through getOperationInfo, so which operations exist depends on what that
 * lookup returns for each OperationType. The empty update and save methods keep nothing here, so
 * data passed to them is dropped unless a subclass overrides them. A new holder starts as a NORMAL
 * player in STATUS_INIT, with sound on and the delay display flag set.
 */
package com.oblatix.play.base.item;

import android.graphics.PointF;

/**
 * 基类ItemDataHolder
 */

public abstract class BasePlayerItemDataHolder implements PlayerItemDataHolder {
    /**
     * 播放器类型
     */
    protected PlayerDataType playerDataType = PlayerDataType.NORMAL;
    /**
     * 播放状态
     */
    PlayStatus playStatus = PlayStatus.STATUS_INIT;
    /**
     * 是否开启声音
     */
    private boolean isOpenSound = true;

    /**
     * Stored as given, with no range check; starts at 0 until setFecViewCount is called.
     */
    private int fecViewCount = 0;
    /**
     * 是否因生命周期而停止播放
     */
    private boolean stopByLifeCycle = false;
    /**
     * 显示延时播放
     */
    private boolean showDelayFlag = true;
    /**
     * 播放的开始时间
     */
    private long playStartTime = 0;
    /**
     * 播放是否由用户主动启动
     */
    private boolean playActiveFlag = false;

    @Override
    public PlayerDataType getPlayerDataType() {
        return playerDataType;
    }

    @Override
    public int getFecViewCount() {
        return fecViewCount;
    }

    @Override
    public void setFecViewCount(int count) {
        this.fecViewCount = count;
    }

    /**
     * An operation with no info entry reports NOT_SUPPORT rather than null, so callers can compare
     * the result directly.
     */
    @Override
    public OperationStatus getOperationStatus(OperationType operationType) {
        OperationInfo info = getOperationInfo(operationType);
        if (null == info) {
            return OperationStatus.NOT_SUPPORT;

        } else {
            return info.getOperationStatus();
        }
    }

    /**
     * Writes for an operation type without info are silently dropped, so a later read still gives
     * NOT_SUPPORT.
     */
    @Override
    public void setOperationStatus(OperationType operationType, OperationStatus operationStatus) {
        OperationInfo info = getOperationInfo(operationType);
        if (info != null) {
            info.setOperationStatus(operationStatus);
        }
    }

    /**
     * This does nothing here; nothing is persisted unless a subclass overrides it.
     */
    @Override
    public void saveDeviceCameraInfo() {

    }

    @Override
    public boolean supportCloud() {
        return false;
    }

    @Override
    public int getCloudStatus() {
        return 0;
    }

    @Override
    public boolean isOpenSound() {
        return isOpenSound;
    }

    @Override
    public void setOpenSound(boolean openSound) {
        isOpenSound = openSound;
    }

    @Override
    public boolean isDoorVideo() {
        return false;
    }

    /**
     * The base answers online here and not shared above, so a holder that does not override these
     * is never reported as offline or shared.
     */
    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public boolean isStopByLifeCycle() {
        return stopByLifeCycle;
    }

    @Override
    public void setStopByLifeCycle(boolean stopByLifeCycle) {
        this.stopByLifeCycle = stopByLifeCycle;
    }

    /**
     * An empty string rather than null, so the result here is never null.
     */
    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public boolean isShared() {
        return false;
    }

    @Override
    public int getSupportRelatedDeviceType() {
        return 0;
    }

    @Override
    public void handleDeviceNotExist() {
    }

    /**
     * playStatus is package-private, so classes in this package can change it without going
     * through setPlayStatus.
     */
    @Override
    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    @Override
    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * Only STATUS_PAUSE counts as paused; STATUS_INIT and every other status give false.
     */
    @Override
    public boolean isPause() {
        return playStatus == PlayStatus.STATUS_PAUSE;
    }

    @Override
    public int getShareStatus() {
        return 0;
    }

    @Override
    public String getShareName() {
        return "";
    }

    /**
     * Fixed at 1 for both device status and battery status, whatever state this holder keeps.
     */
    @Override
    public int getDeviceStatus() {
        return 1;
    }

    @Override
    public int getDeviceBatteryStatus() {
        return 1;
    }

    @Override
    public boolean needToShowSdFormatDialog() {
        return false;
    }

    @Override
    public boolean isHardDisk() {
        return false;
    }

    @Override
    public int getPrivacyStatus() {
        return 0;
    }

    @Override
    public void updatePrivacyStatus(int privacyStatus) {
    }

    @Override
    public int getSoundLocalizationStatus() {
        return 0;
    }

    @Override
    public int getSupportTalk() {
        return 0;
    }

    @Override
    public void setSharePermission(boolean sharePermission) {
    }

    @Override
    public boolean supportFishEyeMode() {
        return false;
    }

    @Override
    public void setSupportPtzExtraInfo(boolean supportExtraInfo) {
    }

    @Override
    public boolean supportHorizontalPanoramic() {
        return false;
    }

    @Override
    public boolean supportVerticalPanoramic() {
        return false;
    }

    @Override
    public int supportChildSong() {
        return 0;
    }

    /**
     * Unlike the other capability checks, these two default to true, so a subclass must override
     * them to turn the support off.
     */
    @Override
    public boolean supportV17() {
        return true;
    }

    @Override
    public boolean supportRemoteAuthRandCode() {
        return true;
    }

    @Override
    public boolean supportRateLimit() {
        return false;
    }

    /**
     * This returns null here, as do getLastFecPtzLoc and generatePtzUuid below, so callers must
     * check the result.
     */
    @Override
    public String getOfflineTime() {
        return null;
    }

    @Override
    public int getLastFecPlaceMode() {
        return 0;
    }

    @Override
    public int getLastFecCorrectMode() {
        return 0;
    }

    @Override
    public PointF[] getLastFecPtzLoc() {
        return null;
    }

    /**
     * The FEC location and mode setters keep nothing, so getLastFecPlaceMode and
     * getLastFecCorrectMode still return 0 after a call to updateFecMode(2, 3).
     */
    @Override
    public void updateFecLoc(PointF[] location) {

    }

    @Override
    public void updateFecMode(int placeMode, int correctMode) {

    }

    /**
     * This is always false and resetCorrectModeChangeFlag does nothing, so this base never reports
     * a change of correct mode.
     */
    @Override
    public boolean isCorrectModeChange() {
        return false;
    }

    @Override
    public void savePlayData() {

    }

    @Override
    public void updateAlarmTime(long lastAlarmTime) {
    }

    @Override
    public void resetCorrectModeChangeFlag() {
    }

    @Override
    public int getOfflineNotifyStatus() {
        return 0;
    }

    @Override
    public void updateOfflineNotifyStatus(int status) {
    }

    @Override
    public int getDeviceAliveTime() {
        return 0;
    }

    @Override
    public int getSupportDefence() {
        return 0;
    }

    @Override
    public int getSupportHumanService() {
        return 0;
    }

    @Override
    public boolean isStreamTransmit() {
        return false;
    }

    /**
     * Starts true; only setShowDelayFlag changes it.
     */
    @Override
    public boolean isShowDelayFlag() {
        return showDelayFlag;
    }

    @Override
    public void setShowDelayFlag(boolean showDelayFlag) {
        this.showDelayFlag = showDelayFlag;
    }

    /**
     * Starts at 0 until setPlayStartTime is called.
     */
    @Override
    public long getPlayStartTime() {
        return playStartTime;
    }

    @Override
    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    @Override
    public String generatePtzUuid(int command, int action, boolean isGraduation) {
        return null;
    }

    @Override
    public void logPtzCommandEnd(String uuid) {

    }

    @Override
    public void clearPtzLog() {

    }

    @Override
    public boolean supportPtzExtraInfo() {
        return false;
    }

    @Override
    public int getStreamType() {
        return 0;
    }

    /**
     * Starts false, so playback does not count as started by the user until
     * setPlayActiveFlag(true) is called.
     */
    @Override
    public boolean isPlayActiveByUser() {
        return playActiveFlag;
    }

    @Override
    public void setPlayActiveFlag(boolean playActiveFlag) {
        this.playActiveFlag = playActiveFlag;
    }

}
