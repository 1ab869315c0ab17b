/*
 * Holds the mutable state of one player operation for one device channel: its status, its timing,
 * its record and capture paths, its PTZ, zoom and enlarge values, its video level, privacy and
 * fisheye modes, and the device identity. The operation type is fixed when the object is built,
 * and every other field is changed only through plain setters. The setters store values exactly as
 * given, with no checks and no locking. The two nullable links let one record point to further
 * records of the same class.
 */
package com.oblatix.play.base.item;

import android.support.annotation.Nullable;

public class OperationInfo {

    /**
     * Final and set only by the constructor, so an instance never changes which operation it
     * describes. It is the only field without a setter.
     */
    private final OperationType operationType;
    /**
     * Starts at INIT. setOperationStatus accepts any value, null included, and does not check
     * whether the move from one status to the next is valid.
     */
    private OperationStatus operationStatus = OperationStatus.INIT;
    /**
     * Stays 0 until a caller stores a time. This class does not fix the unit.
     */
    private long lastOperationTime = 0;            //上次操作的时间

    /**
     * Both paths stay null until set, so readers must handle null before a record or capture has
     * stored one.
     */
    private String recordPath = null;            //录像路径
    private String capturePath = null;            //抓拍路径

    /**
     * Starts at -1 and keeps that value until setLastPtzCommand stores a command.
     */
    private int lastPtzCommand = -1;
    private float zoomScale = 0.0f;            //缩放比例
    /**
     * The two PTZ flags are independent booleans. Nothing here stops both from being true at once.
     */
    private boolean sendingPtzCommand = false;        //是否正在发送云台命令
    private boolean ptzCollect = false;            //是否正在收集云台命令
    private int videoLevel = 0;            //清晰度

    private boolean onPrivacy = false;            //是否隐私模式

    /**
     * Neither fisheye field has an initializer, so Java gives each a default of 0 until its setter
     * runs.
     */
    private int fecPlace;        // fec安装模式
    private int fecCorrect;        // fec校正模式

    private float enlargeScale = 0.0f;            //放大比例
    private long lastEnlargeTime = 0;            //上次点击放大的时间
    private boolean duplexTalk = false;

    /**
     * The data type, serial and channel number are not set by the constructor. They default to
     * null, null and 0 until a caller fills them in.
     */
    private PlayerDataType playerDataType;

    private String deviceSerial;

    private int channelNo;

    private boolean zoomable = false;

    /**
     * An optional chained record of the same class. Callers must null-check the getter's result
     * before use.
     */
    @Nullable
    private OperationInfo extendOperationInfo1;

    @Nullable
    private OperationInfo extendOperationInfo2;

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public PlayerDataType getPlayerDataType() {
        return playerDataType;
    }

    public void setPlayerDataType(PlayerDataType playerDataType) {
        this.playerDataType = playerDataType;
    }

    public boolean isDuplexTalk() {
        return duplexTalk;
    }

    public void setDuplexTalk(boolean duplexTalk) {
        this.duplexTalk = duplexTalk;
    }

    public OperationStatus getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(OperationStatus operationStatus) {
        this.operationStatus = operationStatus;
    }

    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }


    public OperationType getOperationType() {
        return operationType;
    }

    /**
     * Sets only the operation type. Every other field keeps the default from its declaration
     * above.
     */
    public OperationInfo(OperationType operationType) {
        this.operationType = operationType;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getCapturePath() {
        return capturePath;
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    public int getLastPtzCommand() {
        return lastPtzCommand;
    }

    public void setLastPtzCommand(int lastPtzCommand) {
        this.lastPtzCommand = lastPtzCommand;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public boolean isSendingPtzCommand() {
        return sendingPtzCommand;
    }

    public void setSendingPtzCommand(boolean sendingPtzCommand) {
        this.sendingPtzCommand = sendingPtzCommand;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public boolean isOnPrivacy() {
        return onPrivacy;
    }

    public void setOnPrivacy(boolean onPrivacy) {
        this.onPrivacy = onPrivacy;
    }

    public int getFecPlace() {
        return fecPlace;
    }

    public void setFecPlace(int fecPlace) {
        this.fecPlace = fecPlace;
    }

    public int getFecCorrect() {
        return fecCorrect;
    }

    public void setFecCorrect(int fecCorrect) {
        this.fecCorrect = fecCorrect;
    }

    public float getEnlargeScale() {
        return enlargeScale;
    }

    public void setEnlargeScale(float enlargeScale) {
        this.enlargeScale = enlargeScale;
    }

    public long getLastEnlargeTime() {
        return lastEnlargeTime;
    }

    public void setLastEnlargeTime(long lastEnlargeTime) {
        this.lastEnlargeTime = lastEnlargeTime;
    }

    public boolean isPtzCollect() {
        return ptzCollect;
    }

    public void setPtzCollect(boolean ptzCollect) {
        this.ptzCollect = ptzCollect;
    }

    @Nullable
    public OperationInfo getExtendOperationInfo1() {
        return extendOperationInfo1;
    }

    public void setExtendOperationInfo1(@Nullable OperationInfo extendOperationInfo1) {
        this.extendOperationInfo1 = extendOperationInfo1;
    }

    @Nullable
    public OperationInfo getExtendOperationInfo2() {
        return extendOperationInfo2;
    }

    public void setExtendOperationInfo2(@Nullable OperationInfo extendOperationInfo2) {
        this.extendOperationInfo2 = extendOperationInfo2;
    }

}
