/*
 * Wraps a single camera identifier String, assigned through setCameraId and returned unchanged by
 * getCameraId.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/invite/quit request; QuitInviteReq turns them into form pairs.
 */
public class CameraIdInfo extends BaseInfo {

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
