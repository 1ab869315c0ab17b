/*
 * Holds a device serial and channel number as a fixed pair, printed as serial:channel.
 */
package com.oblatix.play.base.item;

public class GeneralCameraInfo {
    private String deviceSerial;
    private int channelNo;
    public GeneralCameraInfo(String deviceSerial,int channelNo){
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    @Override
    public String toString() {
        return deviceSerial+":"+channelNo;
    }
    /**
     * Takes a GeneralCameraInfo, so it overloads Object.equals; callers of equals(Object),
     * including hash-based collections, get the inherited identity check.
     */
    public boolean equals(GeneralCameraInfo cameraInfo) {
        return cameraInfo != null && cameraInfo.getDeviceSerial().equals(deviceSerial) && cameraInfo.getChannelNo() == channelNo;
    }

}
