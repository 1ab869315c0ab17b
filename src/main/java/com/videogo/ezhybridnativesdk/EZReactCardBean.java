/*
 * Plain mutable holder of a React card's launch properties: business module and entry, the device
 * serial and name, the public host, session id, client version and network type, and a Bundle for
 * anything else. All fields start null and are set through setters. Nothing is validated, and the
 * Bundle given to setOtherParameter is kept by reference, so later changes to it show through.
 */
package com.videogo.ezhybridnativesdk;

import android.os.Bundle;

/**
 * What an EZReactCardView is started with: the business module and entry, the device it shows, the public
 * parameters, and any other launch properties.
 */
public class EZReactCardBean {
    private String biz;
    private String entry;
    private String deviceSerial;
    private String deviceName;
    private String host;
    private String sessionId;
    private String clientVersion;
    private String netType;
    /**
     * Extra launch properties beyond the named fields; null until set.
     */
    private Bundle otherParameter;

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public Bundle getOtherParameter() {
        return otherParameter;
    }

    public void setOtherParameter(Bundle otherParameter) {
        this.otherParameter = otherParameter;
    }
}
