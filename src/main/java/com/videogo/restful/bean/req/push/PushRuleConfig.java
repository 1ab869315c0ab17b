/*
 * Configures a push rule: the same device type, token, user name and app type used to register for
 * push, plus a subSerial and the rule itself as a string. All six fields are read-only here, and
 * the rule text is not parsed.
 */
package com.videogo.restful.bean.req.push;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/push/rule/config request; ConfigPushRuleReq turns them into form pairs.
 */
public class PushRuleConfig extends BaseInfo {

    private int deviceType;
    private String token;
    private String userName;
    private String appType;
    private String subSerial;
    private String rule;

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

    public String getRule() {
        return rule;
    }
}
