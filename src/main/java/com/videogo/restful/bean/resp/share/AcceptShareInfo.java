/*
 * Holds the result of accepting a share: the main device that owns the shared channel, and every
 * channel under that device. Each part is read from its serialized key. The getters and setters
 * hand the same references in and out.
 */
package com.videogo.restful.bean.resp.share;

import com.videogo.restful.annotation.Serializable;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;

import java.util.List;

public class AcceptShareInfo {

    /** 分享主设备下所有的通道 **/
    @Serializable(serializedName = "cameraInfos")
    private List<CameraItem> cameraInfos;

    /** 分享的指定通道所在的主设备 **/
    @Serializable(serializedName = "deviceInfo")
    private DeviceItem deviceInfo;

    public List<CameraItem> getCameraInfos() {
        return cameraInfos;
    }

    public void setCameraInfos(List<CameraItem> cameraInfos) {
        this.cameraInfos = cameraInfos;
    }

    public DeviceItem getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceItem deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

}
