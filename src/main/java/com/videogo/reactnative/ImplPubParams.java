/*
 * Supplies the hybrid layer with shared request parameters, read again on each call from app-wide
 * singletons. The server host and hardware code come from LocalInfo, the client type, version and
 * network type from RestfulBaseInfo, and the session id from VideoGoNetSDK.
 */
package com.videogo.reactnative;

import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterface;
import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;

public class ImplPubParams implements PubParamsInterface {
    @Override
    public String getHost() {
        // the server's address with its scheme: the bundle check and the hybrid pages build URLs on it
        return LocalInfo.getInstance().getServerUrl(true);
    }

    @Override
    public String getSessionId() {
        VideoGoNetSDK.getInstance();
        return VideoGoNetSDK.getSessionId();
    }

    @Override
    public String getClientType() {
        return RestfulBaseInfo.getInstance().clientType;
    }

    @Override
    public String getClientVersion() {
        return RestfulBaseInfo.getInstance().clientVersion;
    }

    @Override
    public String getNetType() {
        return RestfulBaseInfo.getInstance().netType;
    }

    @Override
    public String getHardCode() {
        return LocalInfo.getInstance().getHardwareCode();
    }

    @Override
    public String getUserPhone() {
        // An empty string is returned on every call, so callers get no phone number from here.
        return "";
    }
}
