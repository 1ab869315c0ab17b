/*
 * Holds a single int video identifier, set and read through its accessor pair.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/addViewdCount request; AddViewdCountReq turns them into form pairs.
 */
public class AddViewdCountInfo extends BaseInfo {

    /**
     * Reads 0 until setVideoId is called.
     */
    private int videoId;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
