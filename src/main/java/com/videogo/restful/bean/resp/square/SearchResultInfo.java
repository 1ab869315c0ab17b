/*
 * Holds one square search reply, the server's currentTime as a long and the list of
 * SquareVideoInfo, whose reference is kept as given.
 */
package com.videogo.restful.bean.resp.square;

import java.util.List;

/**
 * Data that GetSquareSearchResp reads from the server reply.
 */
public class SearchResultInfo {

    private long currentTime;
    private List<SquareVideoInfo> mSquareVideoInfoList;

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setmSquareVideoInfoList(List<SquareVideoInfo> mSquareVideoInfoList) {
        this.mSquareVideoInfoList = mSquareVideoInfoList;
    }
}
