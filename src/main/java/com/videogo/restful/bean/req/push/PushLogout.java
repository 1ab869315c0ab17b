/*
 * Identifies a push registration to drop: an int device type, the push token, the user name and an
 * app type string. All four are read-only here.
 */
package com.videogo.restful.bean.req.push;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/push/logout request; LogoutPushReq turns them into form pairs.
 */
public class PushLogout extends BaseInfo {

    private int deviceType;
    private String token;
    private String userName;
    private String appType;

    public int getDeviceType() {
        return deviceType;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppType() {
        return appType;
    }
}
