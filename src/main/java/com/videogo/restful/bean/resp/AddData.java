/*
 * Pairs one device with a list of cameras. Both references start null, and the setters store the
 * objects passed in rather than copies, so a caller still holding the list sees later changes.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that AddDevResp reads from the server reply.
 */
public class AddData {

    private List<CameraItem> cameraItems;
    private DeviceItem deviceItem;

    public List<CameraItem> getCameraItems() {
        return cameraItems;
    }

    public void setCameraItems(List<CameraItem> cameraItems) {
        this.cameraItems = cameraItems;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }
}
