/*
 * Holds just a device serial, written and read through one setter and getter pair, with no check
 * on its contents.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/deviceConnect/ipcList request; GetConnectCameraListReq turns them into form pairs.
 */
public class BaseDevInfo extends BaseInfo {

    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
