/*
 * Holds one page of alarm items with two counts, the number received and the total. Only the item
 * list has a getter; the counts have setters and start at 0.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that AlarmsGetPageResp reads from the server reply.
 */
public class AlarmData {

    private List<AlarmItem> alarmItems;
    private int recvCount;
    private int totalCount;

    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    public void setRecvCount(int recvCount) {
        this.recvCount = recvCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
