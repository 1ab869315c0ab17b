/*
 * A device serial with accessors, plus a public boolean sort.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/detectors request; GetDevDetectorReq turns them into form pairs.
 */
public class GetDetectrosInfo extends BaseInfo {

    private String deviceSerial;
    /**
     * sort has no accessor, so callers set it directly, and it stays false unless they assign it.
     */
    public boolean sort;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
