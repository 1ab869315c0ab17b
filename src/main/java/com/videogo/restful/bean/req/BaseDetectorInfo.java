/*
 * Mutable pair of a device serial and a peripheral serial; DetectorBindDevice extends it and adds
 * an IPC serial and an operation code.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/deviceConnect/ipcBindList request; GetBindCameraListReq turns them into form pairs.
 */
public class BaseDetectorInfo extends BaseInfo {

    private String deviceSerial;
    /**
     * Subclasses inherit these accessors, so a bind request carries both serials without declaring
     * them again.
     */
    private String peripheralSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getPeripheralSerial() {
        return peripheralSerial;
    }

    public void setPeripheralSerial(String peripheralSerial) {
        this.peripheralSerial = peripheralSerial;
    }
}
