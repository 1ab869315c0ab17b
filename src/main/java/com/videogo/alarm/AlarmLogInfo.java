/*
 * Plain holder of one alarm's fields. The setters write directly, except setDeviceSerial, which
 * also fills deviceId, while getAlarmType turns the stored int id into an AlarmType.
 */
package com.videogo.alarm;

/**
 * One alarm message of a camera: where and when it happened, its kind, picture and read state.
 */
public class AlarmLogInfo {
    public String alarmId;
    public String deviceId;
    public String deviceSerial;
    /**
     * Defaults to 1 when no channel is given.
     */
    public int channelNo = 1;
    /** Kind of alarm (see AlarmType ids). */
    public int alarmType;
    public String alarmTime;
    public String alarmStartTime;
    public String alarmPicUrl;
    public String checkSum;
    /** 0 unread, 1 read. */
    public int readStatus;
    /** The alarm of a linked device that this one goes with, if any. */
    public AlarmLogInfo linkedAlarm;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
        // deviceId is filled only while it is still null, so an id set earlier is kept.
        if (deviceId == null) {
            deviceId = deviceSerial;
        }
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public AlarmType getAlarmType() {
        return AlarmType.getAlarmTypeById(alarmType);
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }
}
