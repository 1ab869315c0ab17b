/*
 * Holds one picture of a panorama, its index and picUrl bound by @Serializable; index has no
 * setter here, so outside the annotation-driven filling it stays 0.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.annotation.Serializable;

/**
 * Filled by ReflectionUtils.fromJson (JSON keys = field names) in UploadPanoramicResp.
 */
@Serializable
public class PicInfo {

    @Serializable(serializedName = "index")
    private int index;
    @Serializable(serializedName = "picUrl")
    private String picUrl;

    public int getIndex() {
        return index;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
