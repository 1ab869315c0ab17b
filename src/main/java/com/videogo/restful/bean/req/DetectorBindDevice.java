/*
 * Extends the detector base, which already carries the device and peripheral serials, with the IPC
 * serial to bind and an int operation.
 */
package com.videogo.restful.bean.req;

/**
 * Fields of the /api/deviceConnect/ipcBind request; DetectorBindDeviceReq turns them into form pairs.
 */
public class DetectorBindDevice extends BaseDetectorInfo {

    private String ipcSerial;
    /**
     * operation reads 0 when it is never set.
     */
    private int operation;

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
