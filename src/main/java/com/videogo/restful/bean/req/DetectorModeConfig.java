/*
 * Mutable mode settings for one detector: the device serial, the detector serial, and the safeMode
 * and oper ints, each with its own setter and getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/deviceSafeMode/configDetectorMode request; ConfigDetectorModeReq turns them into form pairs.
 */
public class DetectorModeConfig extends BaseInfo {

    private String deviceSerial;
    private String detectorSerial;
    /**
     * safeMode and oper are plain ints with no range check, so any value passes straight through
     * to the getters, including 0 when unset.
     */
    private int safeMode;
    private int oper;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDetectorSerial() {
        return detectorSerial;
    }

    public void setDetectorSerial(String detectorSerial) {
        this.detectorSerial = detectorSerial;
    }

    public int getSafeMode() {
        return safeMode;
    }

    public void setSafeMode(int safeMode) {
        this.safeMode = safeMode;
    }

    public int getOper() {
        return oper;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }
}
