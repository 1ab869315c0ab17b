/*
 * Pairs two BaseVideoInfo entries, demoCamera and videoRecord, mapped from response fields of
 * those names.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class FriendVideoInfo {
    @Serializable(serializedName = "demoCamera")
    public BaseVideoInfo demoCamera;
    @Serializable(serializedName = "videoRecord")
    public BaseVideoInfo videoRecord;
}
