/*
 * Describes a change to a camera share: the share's uuid, the begin and end times, and a password.
 * All four fields are read-only strings here, and the times are kept as text with no parsing.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/social/camera/share/modify request; ModifyCameraShareReq turns them into form pairs.
 */
public class ModifyCameraShareInfo extends BaseInfo {

    private String uuid;
    private String beginTime;
    private String endTime;
    private String password;

    public String getUuid() {
        return uuid;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPassword() {
        return password;
    }
}
