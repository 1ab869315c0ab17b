/*
 * Couples one camera with its device as two references, both null until set. The setters store the
 * objects given, so changes made through either reference are shared.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that AcceptInviteResp reads from the server reply.
 */
public class DeviceCameraInfo {

    private CameraItem cameraItem;
    private DeviceItem deviceItem;

    public CameraItem getCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(CameraItem cameraItem) {
        this.cameraItem = cameraItem;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }
}
