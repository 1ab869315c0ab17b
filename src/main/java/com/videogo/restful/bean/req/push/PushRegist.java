/*
 * Describes a push registration: the device type, push token, user name and app type, as in the
 * logout request, plus sim, hardCode, longitude, latitude and a tag string. All fields are
 * read-only here.
 */
package com.videogo.restful.bean.req.push;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/push/regist request; RegistPushReq turns them into form pairs.
 */
public class PushRegist extends BaseInfo {

    private int deviceType;
    private String token;
    private String userName;
    private String appType;
    private String sim;
    private String hardCode;
    /**
     * The coordinates are stored as strings, so no numeric parsing or range check happens in this
     * class.
     */
    private String longitude;
    private String latitude;
    private String tag;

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

    public String getSim() {
        return sim;
    }

    public String getHardCode() {
        return hardCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getTag() {
        return tag;
    }
}
