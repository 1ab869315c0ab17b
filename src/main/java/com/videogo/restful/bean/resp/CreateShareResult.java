/*
 * Holds three strings from a share-creation reply, the server time, uuid and URL, each filled
 * through its setter.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that CreateCameraShareResp reads from the server reply.
 */
public class CreateShareResult {

    private String serverTime;
    private String uuid;
    private String url;

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
