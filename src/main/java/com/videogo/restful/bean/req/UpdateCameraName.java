/*
 * Pairs a camera id with the new name for that camera. Both strings are set and returned
 * unchanged, with no length or character checks here.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/camera/updateName request; UpdateCameraNameReq turns them into form pairs.
 */
public class UpdateCameraName extends BaseInfo {

    private String cameraID;
    private String name;

    public String getCameraID() {
        return cameraID;
    }

    public String getName() {
        return name;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
