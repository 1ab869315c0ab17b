/*
 * Holds a gather value and a gathering interval, both ints. Only gather has a getter; the interval
 * can only be set.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetReportConfigResp reads from the server reply.
 */
public class StatReportConfigInfo {

    private int gather;
    private int gatherInterval;

    public int getGather() {
        return gather;
    }

    public void setGather(int gather) {
        this.gather = gather;
    }

    public void setGatherInterval(int gatherInterval) {
        this.gatherInterval = gatherInterval;
    }
}
