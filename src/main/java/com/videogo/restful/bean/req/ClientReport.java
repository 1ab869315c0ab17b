/*
 * A request bean for a client report. It holds device model, OS, screen resolution, carrier, a
 * root flag and an optional location on top of the common BaseInfo parameters. It redeclares
 * netType, clientVersion and featureCode and overrides their getters. Those getters therefore
 * return values set here, not the ones BaseInfo's constructor filled in, and return null until the
 * matching setter is called. None of the fields here carry @HttpParam.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

public class ClientReport extends BaseInfo {
    private String deviceModel;
    private String deviceOS;
    private String screenResolution;
    private String ISP;
    /**
     * This hides BaseInfo's private netType, and getNetType and setNetType work only on this copy.
     */
    private String netType;
    private String clientVersion;
    private String featureCode;
    /**
     * Left at 0 unless setRootFlag is called.
     */
    private int rootFlag;
    /**
     * The location is stored as a boxed Double so an unset value stays null. The getters turn that
     * null into 0, so a caller cannot tell an unset location from a real 0.
     */
    private Double longitude;
    private Double latitude;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public String getISP() {
        return ISP;
    }

    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    /**
     * Returns this class's netType rather than the one copied from RestfulBaseInfo; for example, a
     * fresh instance returns null here.
     */
    @Override
    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    @Override
    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public String getFeatureCode() {
        return featureCode;
    }

    /**
     * Writes only this class's field, so the hardware code stored by BaseInfo stays in its own
     * hidden field.
     */
    @Override
    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public int getRootFlag() {
        return rootFlag;
    }

    public void setRootFlag(int rootFlag) {
        this.rootFlag = rootFlag;
    }

    /**
     * Unboxes the stored Double, returning 0 if no longitude has been set.
     */
    public double getLongitude() {
        return longitude == null ? 0 : longitude;
    }

    /**
     * The double is autoboxed into the Double field, so once set it is never null again and
     * getLongitude returns it unchanged.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Unboxes the stored Double, returning 0 if no latitude has been set.
     */
    public double getLatitude() {
        return latitude == null ? 0 : latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
