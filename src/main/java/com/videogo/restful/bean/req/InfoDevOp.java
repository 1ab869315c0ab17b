/*
 * Describes one operation on a device: its serial, an int operation type and a free-text detail
 * string. Setters and getters are plain field access, so the holder can be filled in any order
 * before it is read.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Request fields of InfoDevOp.
 */
public class InfoDevOp extends BaseInfo {

    private String deviceSerial;
    private int operationType;
    private String detail;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getDetail() {
        return detail;
    }
}
