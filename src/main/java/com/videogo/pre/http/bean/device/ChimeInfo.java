/*
 * Mutable chime setting that can be read from a reply and filled in again to send. Duration is
 * kept in seconds as given, with no range check.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseRespV3;

/**
 * Chime setting of a doorbell: the chime type and how long it rings, in seconds.
 */
public class ChimeInfo extends BaseRespV3 {

    private int type;
    private int duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
