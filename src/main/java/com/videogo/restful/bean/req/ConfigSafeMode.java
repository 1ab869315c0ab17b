/*
 * Mutable pair of a device serial and a safe-mode plan.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/deviceSafeMode/configSafeMode request; ConfigSafeModeReq turns them into form pairs.
 */
public class ConfigSafeMode extends BaseInfo {

    private String deviceSerial;
    /**
     * The plan is one opaque String, and this class neither parses nor validates its structure.
     */
    private String safeModePlan;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getSafeModePlan() {
        return safeModePlan;
    }

    public void setSafeModePlan(String safeModePlan) {
        this.safeModePlan = safeModePlan;
    }
}
