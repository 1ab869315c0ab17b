package com.videogo.restful.model.devicemgr;

/**
 * Reply data of DeviceStatusPINInfo.
 */
public class DeviceStatusPINInfo {

    private int leftunlock;
    private int enable;
    private String code;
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
