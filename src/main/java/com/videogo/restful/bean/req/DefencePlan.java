/*
 * Describes a defence schedule for a sub-device: start and stop times, a period String, an int
 * enable flag and an actor, all read through getters.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/defence/plan request; SetDefencePlanReq turns them into form pairs.
 */
public class DefencePlan extends BaseInfo {

    private String subSerial;
    private String startTime;
    private String stopTime;
    private String defencePeriod;
    /**
     * enablePlan is an int rather than a boolean, so getEnablePlan passes through whatever number
     * was stored.
     */
    private int enablePlan;
    private String actor;

    public String getSubSerial() {
        return subSerial;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getDefencePeriod() {
        return defencePeriod;
    }

    public int getEnablePlan() {
        return enablePlan;
    }

    public String getActor() {
        return actor;
    }
}
