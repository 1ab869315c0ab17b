package com.videogo.restful.model.devicemgr;

/**
 * Data that UploadPanoramicResp reads from the server reply.
 */
public class PicInfo {

    private String index;
    private String picUrl;

    public String getIndex() {
        return index;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
