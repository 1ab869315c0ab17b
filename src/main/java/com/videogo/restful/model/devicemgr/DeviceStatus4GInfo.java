/*
 * Holds four values of a device's 4G state, each bound by @Serializable to the JSON key of the
 * same name; there are only getters, so the fields get their values through those annotations and
 * read 0 or null until then.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.annotation.Serializable;

/**
 * Reply data of DeviceStatus4GInfo.
 */
@Serializable
public class DeviceStatus4GInfo {

    @Serializable(serializedName = "status")
    private int status;
    @Serializable(serializedName = "sigal")
    private int sigal;
    @Serializable(serializedName = "type")
    private int type;
    @Serializable(serializedName = "network")
    private String network;

    public int getStatus() {
        return status;
    }

    public int getSigal() {
        return sigal;
    }

    public int getType() {
        return type;
    }

    public String getNetwork() {
        return network;
    }
}
