/*
 * Describes one page of an alarm query: a device, a time window, alarm type and check-state
 * filters, and a page start and size.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/message/alarms/getPage request; AlarmsGetPageReq turns them into form pairs.
 */
public class AlarmsGetPage extends BaseInfo {

    private String deviceSerial;
    /**
     * Start and end are Strings, so their format is whatever the caller supplies, and nothing here
     * parses or orders them.
     */
    private String alarmStart;
    private String alarmEnd;
    private int alarmType;
    private int checkState;
    /**
     * Both paging ints read 0 when unset.
     */
    private int pageStart;
    private int pageSize;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getAlarmStart() {
        return alarmStart;
    }

    public String getAlarmEnd() {
        return alarmEnd;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getCheckState() {
        return checkState;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }
}
