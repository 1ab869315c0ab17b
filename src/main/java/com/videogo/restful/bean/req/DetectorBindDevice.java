package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/deviceConnect/ipcBind request; DetectorBindDeviceReq turns them into form pairs.
 */
public class DetectorBindDevice extends BaseInfo {

    private String deviceSerial;
    private String peripheralSerial;
    private String ipcSerial;
    private int operation;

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

    public String getIpcSerial() {
        return ipcSerial;
    }

    public void setIpcSerial(String ipcSerial) {
        this.ipcSerial = ipcSerial;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
