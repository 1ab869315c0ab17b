package com.videogo.restful.bean.resp;

/**
 * Data that QuerySwitchStatusResp reads from the server reply.
 */
public class DeviceSwitchStatus {

    private String type;
    private String status;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
