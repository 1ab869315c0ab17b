/*
 * Mutable holder for a device serial and a validate code, which a caller fills through the setters
 * before the request is built.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/add request; AddDevReq turns them into form pairs.
 */
public class AddDev extends BaseInfo {

    private String deviceSerial;
    /**
     * Plain String with no format check, so null stays null.
     */
    private String validateCode;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
