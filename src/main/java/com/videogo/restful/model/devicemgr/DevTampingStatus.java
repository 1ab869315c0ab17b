/*
 * Holds the single deviceShellOpen value, which DeviceStatus.getDevTampingStatus fills from its
 * devTampingStatus text.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.annotation.Serializable;

public class DevTampingStatus {

    @Serializable(serializedName = "deviceShellOpen")
    private int deviceShellOpen = 1;

    public int getDeviceShellOpen() {
        return deviceShellOpen;
    }

    public void setDeviceShellOpen(int deviceShellOpen) {
        this.deviceShellOpen = deviceShellOpen;
    }
}
