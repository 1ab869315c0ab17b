/*
 * Holds one time span of a WeekPlan as two "HH:mm" strings plus a page-only check mark, and
 * newCopy gives a fresh object to edit.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 一段布防时间（开始、结束时间，HH:mm），属于 WeekPlan；selected 只是页面上的勾选状态
 */
@Serializable
public class TimePlanInfo {

    @Serializable(serializedName = "beginTime")
    private String beginTime;

    @Serializable(serializedName = "endTime")
    private String endTime;

    private boolean selected;

    /**
     * 复制一份，勾选状态不复制
     */
    public TimePlanInfo newCopy() {
        // The copy is made with the no-argument constructor, so its selected starts false; the two
        // strings are shared, which is harmless because String is immutable.
        TimePlanInfo copy = new TimePlanInfo();
        copy.beginTime = beginTime;
        copy.endTime = endTime;
        return copy;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
