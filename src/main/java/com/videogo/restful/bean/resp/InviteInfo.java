package com.videogo.restful.bean.resp;

/**
 * Data that GetCameraAllShareResp reads from the server reply.
 */
public class InviteInfo {

    private String channelName;
    private String myDesc;
    private String gmtModified;
    private String userId;
    private String id;

    public String getChannelName() {
        return channelName;
    }

    public String getMyDesc() {
        return myDesc;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }
}
