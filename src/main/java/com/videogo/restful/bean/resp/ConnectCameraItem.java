/*
 * Holds one camera entry from a response. The annotations map the keys cameraID, cameraName,
 * channelNo and deviceSubSerial to the fields of the same name, and the getters and setters store
 * and return the values as given, with no checks or conversions.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class ConnectCameraItem {
    @Serializable(serializedName = "cameraID")
    private String cameraID;
    @Serializable(serializedName = "cameraName")
    private String cameraName;
    /**
     * Held as an int, so it reads 0 until it is set.
     */
    @Serializable(serializedName = "channelNo")
    private int channelNo;
    @Serializable(serializedName = "deviceSubSerial")
    private String deviceSubSerial;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceSubSerial() {
        return deviceSubSerial;
    }

    public void setDeviceSubSerial(String deviceSubSerial) {
        this.deviceSubSerial = deviceSubSerial;
    }
}
