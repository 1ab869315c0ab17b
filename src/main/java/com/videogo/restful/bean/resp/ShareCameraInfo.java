/*
 * Holds the server time and the list of current shares, both written through setters and null
 * until set.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that GetCameraCurrentShareInfoResp reads from the server reply.
 */
public class ShareCameraInfo {

    private String serverTime;
    private List<ShareCameraItem> list;

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setList(List<ShareCameraItem> list) {
        this.list = list;
    }
}
