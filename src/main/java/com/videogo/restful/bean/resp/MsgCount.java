/*
 * Holds a total message count next to the alarm and leave counts. The total is its own field, so
 * nothing keeps it equal to alarmCount plus leaveCount; for example, 3 alarms and 2 leaves need
 * not give a total of 5.
 */
package com.videogo.restful.bean.resp;

/**
 * Reply data of MsgCount.
 */
public class MsgCount {

    private int totalCount;
    private int alarmCount;
    private int leaveCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(int leaveCount) {
        this.leaveCount = leaveCount;
    }
}
