/*
 * One invite: channel name, own description, modification time, user id and invite id, all strings
 * mapped to JSON keys of the same name and read through getters.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * Filled by ReflectionUtils.fromJson (JSON keys = field names) in GetCameraAllShareResp.
 */
@Serializable
public class InviteInfo {

    @Serializable(serializedName = "channelName")
    private String channelName;
    @Serializable(serializedName = "myDesc")
    private String myDesc;
    @Serializable(serializedName = "gmtModified")
    private String gmtModified;
    @Serializable(serializedName = "userId")
    private String userId;
    /**
     * The id is a string, not a number, so it is compared as text and keeps any leading zeros.
     */
    @Serializable(serializedName = "id")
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
