/*
 * Holds one weekday's plan: a weekDay index and a list of TimePlanInfo entries. newCopy builds a
 * separate WeekPlan whose list holds per-entry copies made by TimePlanInfo.newCopy. getWeekDayStr
 * turns the index into a localized day name through Android string resources.
 */
package com.videogo.restful.bean.resp;

import android.content.Context;

import com.videogo.restful.annotation.Serializable;
import com.videogosdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的布防计划, 包含一天的周几, 和时间计划(@TimePlanInfo)
 */
@Serializable
public class WeekPlan {
    @Serializable(serializedName = "weekDay")
    private int weekDay;
    @Serializable(serializedName = "timePlan")
    private List<TimePlanInfo> timePlan;

    /**
     * Leaves weekDay at 0 and timePlan null until the setters run.
     */
    public WeekPlan() {

    }

    public WeekPlan(int weekDay, List<TimePlanInfo> timePlan) {
        this.timePlan = timePlan;
        this.weekDay = weekDay;
    }

    /**
     * The returned plan's list is always a fresh ArrayList, filled with copies of each entry, so
     * editing the copy's entries leaves this plan's entries untouched.
     */
    public WeekPlan newCopy() {
        WeekPlan weekPlan = new WeekPlan();
        weekPlan.setWeekDay(weekDay);
        List<TimePlanInfo> list = new ArrayList<>();
        if (this.timePlan != null) {
            for (TimePlanInfo t : timePlan) {
                list.add(t.newCopy());
            }
        } else {
            // When this plan has no list, the call also gives this object an empty list, and the
            // copy gets an empty list too.
            timePlan = new ArrayList<>();
        }
        weekPlan.setTimePlan(timePlan);
        // This assignment comes last, so the copy ends up holding the fresh list built above.
        weekPlan.setTimePlan(list);
        return weekPlan;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public List<TimePlanInfo> getTimePlan() {
        return timePlan;
    }

    public void setTimePlan(List<TimePlanInfo> timePlan) {
        this.timePlan = timePlan;
    }

    /**
     * The index is zero-based from Monday: 0 gives R.string.monday and 6 gives R.string.sunday.
     * For example, weekDay 2 returns the wednesday string. Any index outside 0–6 falls to default,
     * and the empty string set at the start is returned.
     */
    public String getWeekDayStr(Context context){
        String dayStr = "";
        switch(weekDay)
        {
            case 0:
                dayStr = context.getResources().getString(R.string.monday);
                break;
            case 1:
                dayStr = context.getResources().getString(R.string.tuesday);
                break;
            case 2:
                dayStr = context.getResources().getString(R.string.wednesday);
                break;
            case 3:
                dayStr = context.getResources().getString(R.string.thursday);
                break;
            case 4:
                dayStr = context.getResources().getString(R.string.friday);
                break;
            case 5:
                dayStr = context.getResources().getString(R.string.saturday);
                break;
            case 6:
                dayStr = context.getResources().getString(R.string.sunday);
                break;
            default:
        }
        return dayStr;
    }
}
