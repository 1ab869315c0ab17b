/*
 * Pairs a device serial with the new name to give that device. Both are plain strings that are set
 * and read through accessors, with no length or character checks in this class.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/updateName request; UpdateDevNameReq turns them into form pairs.
 */
public class UpadateDevName extends BaseInfo {

    private String deviceSerial;
    private String deviceName;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
