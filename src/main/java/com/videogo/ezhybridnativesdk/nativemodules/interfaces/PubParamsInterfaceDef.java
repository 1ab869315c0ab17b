/*
 * Fallback PubParamsInterface: the host getter returns a fixed base address, and every other
 * getter returns an empty string.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

public class PubParamsInterfaceDef implements PubParamsInterface {
    @Override
    public String getHost() {
        return "https://i.example";
    }

    @Override
    public String getSessionId() {
        // Callers get an empty value rather than null, so string operations on it do not throw.
        return "";
    }

    @Override
    public String getClientType() {
        return "";
    }

    @Override
    public String getClientVersion() {
        return "";
    }

    @Override
    public String getNetType() {
        return "";
    }

    @Override
    public String getHardCode() {
        return "";
    }

    @Override
    public String getUserPhone() {
        return "";
    }
}
