/*
 * A mutable holder for one recorded period's start and end, both in epoch milliseconds. The
 * setters store whatever they are given, without checking the order of the two times.
 */
package com.oblatix.playback.cloud;

/**
 * A stretch of continuous cloud recording, from the start of its first clip to the end of its
 * last, in epoch milliseconds.
 */
public class CloudTimeSection {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
