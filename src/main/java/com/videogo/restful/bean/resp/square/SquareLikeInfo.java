package com.videogo.restful.bean.resp.square;

import java.util.List;

/**
 * Same shape as HotChannelInfo: a timestamp plus a video list, filled by code rather than by
 * annotations.
 */
public class SquareLikeInfo {
    private long currentTime;
    private List<SquareVideoInfo> mSquareVideoInfoList;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<SquareVideoInfo> getmSquareVideoInfoList() {
        return mSquareVideoInfoList;
    }

    public void setmSquareVideoInfoList(List<SquareVideoInfo> mSquareVideoInfoList) {
        this.mSquareVideoInfoList = mSquareVideoInfoList;
    }
}
