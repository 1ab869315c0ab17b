package com.videogo.restful.model.devicemgr;

/**
 * Reply data of DeviceStatus4GInfo.
 */
public class DeviceStatus4GInfo {

    private int status;
    private int sigal;
    private int type;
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
