/*
 * Read-only description of the alarm pushes to remove: a device serial, a channel, an alarm type
 * and a start time String.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/message/alarm/delete request; DelPushMsgReq turns them into form pairs.
 */
public class DelPushMsg extends BaseInfo {

    private String serial;
    private int channelNo;
    private int alarmType;
    /**
     * startTime is kept as text, and no date format is checked here.
     */
    private String startTime;

    public String getSerial() {
        return serial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getStartTime() {
        return startTime;
    }
}
