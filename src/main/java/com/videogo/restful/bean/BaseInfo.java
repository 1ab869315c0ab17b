/*
 * A base request bean that gathers the common client parameters when it is built. It takes the
 * current session id from VideoGoNetSDK, client and network details from the RestfulBaseInfo
 * singleton, and a hardware code from LocalInfo. Each field carries @HttpParam, so code that reads
 * the annotation can send them under the named keys. Subclasses add their own request fields on
 * top, and getSessionId fills in the session id later if it was empty at construction.
 */
package com.videogo.restful.bean;

import android.text.TextUtils;

import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.annotation.HttpParam;
import com.videogo.util.LocalInfo;

public class BaseInfo {
    @HttpParam(paramName = "sessionId")
    private String sessionId;
    @HttpParam(paramName = "clientType")
    private String clientType;
    @HttpParam(paramName = "osVersion")
    private String osVersion;
    @HttpParam(paramName = "clientVersion")
    private String clientVersion;
    @HttpParam(paramName = "netType")
    private String netType;
    @HttpParam(paramName = "clientNo")
    private String clientNo;
    @HttpParam(paramName = "featureCode")
    private String featureCode;

    public BaseInfo() {
        // The returned instance is discarded; only the call matters, and it comes before the
        // static session id getter is used.
        VideoGoNetSDK.getInstance();
        sessionId = VideoGoNetSDK.getSessionId();
        // The values are copied into fields once, at construction. If a RestfulBaseInfo field is
        // reassigned later, for example netType after a network change, an existing instance keeps
        // the old value.
        RestfulBaseInfo restfulBaseInfo = RestfulBaseInfo.getInstance();
        clientType = restfulBaseInfo.clientType;
        osVersion = restfulBaseInfo.osVersion;
        clientVersion = restfulBaseInfo.clientVersion;
        netType = restfulBaseInfo.netType;
        clientNo = restfulBaseInfo.clientNo;
        // Several subclasses redeclare featureCode and override its accessors. On those types this
        // field keeps the hardware code, while getFeatureCode returns the subclass's own field.
        featureCode = LocalInfo.getInstance().getHardwareCode();
    }

    /**
     * Refetches the session id whenever the stored one is null or empty, so an instance built
     * before the session existed still returns it once it is set.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            VideoGoNetSDK.getInstance();
            sessionId = VideoGoNetSDK.getSessionId();
        }
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getClientType() {
        return clientType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getNetType() {
        return netType;
    }

    public String getClientNo() {
        return clientNo;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    /**
     * Only this class's field is written. Subclasses that override this setter leave this field
     * holding the hardware code.
     */
    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

}
