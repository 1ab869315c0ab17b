/*
 * Holds one device serial for a status lookup, stored by its setter and returned as is by its
 * getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/getStatus request; GetDevStatusReq turns them into form pairs.
 */
public class GetDevStatus extends BaseInfo {

    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
