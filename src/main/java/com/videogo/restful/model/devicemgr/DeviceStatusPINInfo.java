/*
 * Holds a device's PIN state as four values bound by @Serializable to the JSON keys leftunlock,
 * enable, code and status, with a getter and a setter for each.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.annotation.Serializable;

/**
 * Reply data of DeviceStatusPINInfo.
 */
@Serializable
public class DeviceStatusPINInfo {

    @Serializable(serializedName = "leftunlock")
    private int leftunlock;
    /**
     * enable is kept as the int the reply carries, not as a boolean, so any value passes through
     * unchanged.
     */
    @Serializable(serializedName = "enable")
    private int enable;
    @Serializable(serializedName = "code")
    private String code;
    @Serializable(serializedName = "status")
    private int status;

    public int getLeftunlock() {
        return leftunlock;
    }

    public void setLeftunlock(int leftunlock) {
        this.leftunlock = leftunlock;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
