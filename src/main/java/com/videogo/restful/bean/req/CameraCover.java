/*
 * Groups a camera id, a puid, the chan number, an upload type and a String data value, each
 * returned unchanged by its getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /uploadpic request; UpdateCameraCoverReq turns them into form pairs.
 */
public class CameraCover extends BaseInfo {

    private String cameraId;
    private String puid;
    private int chan;
    private int uploadType;
    /**
     * data is the only free-form value, and getData returns it as stored, including null.
     */
    private String data;

    public String getCameraId() {
        return cameraId;
    }

    public String getPuid() {
        return puid;
    }

    public int getChan() {
        return chan;
    }

    public int getUploadType() {
        return uploadType;
    }

    public String getData() {
        return data;
    }
}
