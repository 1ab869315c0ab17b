/*
 * Holds search results: the matched cameras, a separate list of demo cameras and a number, all
 * filled through setters. The number is stored apart from the lists and is not derived from their
 * sizes.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that QueryCameraByNameResp reads from the server reply.
 */
public class HuaweiSearchCamera {

    private List<CameraItem> cameras;
    private List<SquareCameraInfo> demoCameras;
    private int number;

    public void setCameras(List<CameraItem> cameras) {
        this.cameras = cameras;
    }

    public void setDemoCameras(List<SquareCameraInfo> demoCameras) {
        this.demoCameras = demoCameras;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
