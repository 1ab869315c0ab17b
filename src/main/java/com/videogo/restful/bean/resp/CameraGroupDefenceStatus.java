/*
 * Pairs a device serial with an integer status, each with a getter and setter; status starts at 0
 * and serial at null.
 */
package com.videogo.restful.bean.resp;

/**
 * Reply data of CameraGroupDefenceStatus.
 */
public class CameraGroupDefenceStatus {

    private String serial;
    private int status;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
