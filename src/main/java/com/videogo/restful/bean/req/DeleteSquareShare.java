/*
 * Pairs a camera id String with an int squareId, both returned by getters; an unset squareId reads
 * 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/delete request; DeleteSquareShareReq turns them into form pairs.
 */
public class DeleteSquareShare extends BaseInfo {

    private String cameraId;
    private int squareId;

    public String getCameraId() {
        return cameraId;
    }

    public int getSquareId() {
        return squareId;
    }
}
