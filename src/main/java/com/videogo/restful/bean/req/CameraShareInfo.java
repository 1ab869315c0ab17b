/*
 * Identifies a shared camera by camera id, device serial and channel, plus a squareId, all read
 * through getters.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/social/camera/share/getAllShare request; GetCameraAllShareReq turns them into form pairs.
 */
public class CameraShareInfo extends BaseInfo {

    private String cameraId;
    private String deviceSN;
    private int channelNo;
    /**
     * squareId is an int, so an absent value reads as 0.
     */
    private int squareId;

    public String getCameraId() {
        return cameraId;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getSquareId() {
        return squareId;
    }
}
