/*
 * Read-only holder for five request values on top of those inherited from BaseInfo: an int device
 * type and four strings for token, user name, app type and sub-serial. Each has a plain getter and
 * no setter.
 */
package com.videogo.restful.bean.req.push;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/push/rule/config request; GetPushRuleReq turns them into form pairs.
 */
public class PushRuleGet extends BaseInfo {

    /**
     * Primitive int, so it reads 0 until assigned; the string fields read null instead.
     */
    private int deviceType;
    private String token;
    private String userName;
    private String appType;
    private String subSerial;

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

    public String getSubSerial() {
        return subSerial;
    }
}
