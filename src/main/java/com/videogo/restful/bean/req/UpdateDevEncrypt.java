/*
 * Carries what a device encryption change needs: the device serial, featurCode, an int isEncrypt
 * value, the new password with its validateCode, and the old password. Every field has a plain
 * setter and getter, so callers can fill only the fields a given change uses.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/updateEncrypt request; UpdateDevEncryptReq turns them into form pairs.
 */
public class UpdateDevEncrypt extends BaseInfo {

    private String deviceSerial;
    private String featurCode;
    private int isEncrypt;
    /**
     * password and oldPassword are separate fields. Nothing here compares them or requires either
     * one when isEncrypt changes.
     */
    private String password;
    private String validateCode;
    private String oldPassword;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getFeaturCode() {
        return featurCode;
    }

    public void setFeaturCode(String featurCode) {
        this.featurCode = featurCode;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
