/*
 * Holds one picture URL string, written through the class's only method.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that DeclarePageResp reads from the server reply.
 */
public class LoadImageResp {

    private String picUrl;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
