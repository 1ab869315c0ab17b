/*
 * Identifies a camera by device serial, camera id and channel number, and carries the int video
 * level to apply. All four fields are read-only here.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/camera/setVideoLevel request; SetVideoLevelReq turns them into form pairs.
 */
public class SetVideoLevel extends BaseInfo {

    private String deviceSerial;
    private String cameraID;
    private int channelNo;
    private int videoLevel;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getCameraID() {
        return cameraID;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getVideoLevel() {
        return videoLevel;
    }
}
