package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

/**
 * Public parameters that the host app hands to every screen's launch options and to the bundle update check.
 */
public interface PubParamsInterface {
    String getHost();

    String getSessionId();

    String getClientType();

    String getClientVersion();

    String getNetType();

    String getHardCode();

    String getUserPhone();
}
