/*
 * Links an IPC serial to a device on a given channel, with an optional password; every value comes
 * in through a constructor and is read back only through getters.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/addIpc request; AddIpcReq turns them into form pairs.
 */
public class AddIpc extends BaseInfo {

    private String deviceSerial;
    private String ipcSerial;
    private int channelNo;
    /**
     * Null when the three-argument constructor was used.
     */
    private String ipcPassword;

    /**
     * Delegates with a null ipcPassword, so this gives the same object as passing null to the
     * four-argument form.
     */
    public AddIpc(String deviceSerial, String ipcSerial, int channelNo) {
        this(deviceSerial, ipcSerial, channelNo, null);
    }

    public AddIpc(String deviceSerial, String ipcSerial, int channelNo, String ipcPassword) {
        this.deviceSerial = deviceSerial;
        this.ipcSerial = ipcSerial;
        this.channelNo = channelNo;
        this.ipcPassword = ipcPassword;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getIpcSerial() {
        return ipcSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getIpcPassword() {
        return ipcPassword;
    }
}
