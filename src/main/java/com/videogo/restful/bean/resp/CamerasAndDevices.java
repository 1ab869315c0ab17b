/*
 * Holds two lists from one reply, one of cameras and one of devices, as plain references. The
 * setters keep the lists passed in, so later changes to those lists show through the getters; both
 * start null.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that GetCamerasAndDevicesResp reads from the server reply.
 */
public class CamerasAndDevices {

    private List<CameraItem> cameraItemList;
    private List<DeviceItem> deviceItemList;

    public List<CameraItem> getCameraItemList() {
        return cameraItemList;
    }

    public void setCameraItemList(List<CameraItem> cameraItemList) {
        this.cameraItemList = cameraItemList;
    }

    public List<DeviceItem> getDeviceItemList() {
        return deviceItemList;
    }

    public void setDeviceItemList(List<DeviceItem> deviceItemList) {
        this.deviceItemList = deviceItemList;
    }
}
