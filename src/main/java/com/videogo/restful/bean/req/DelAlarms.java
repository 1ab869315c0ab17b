/*
 * Carries the alarm ids to delete as a List; the setter stores the caller's reference itself, so
 * later edits to that list show through the getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;
import java.util.List;

/**
 * Fields of the /api/message/alarms/delete request; DelAlarmReq turns them into form pairs.
 */
public class DelAlarms extends BaseInfo {

    private List<String> alarmIds;

    public List<String> getAlarmIds() {
        return alarmIds;
    }

    public void setAlarmIds(List<String> alarmIds) {
        this.alarmIds = alarmIds;
    }
}
