/*
 * Pairs a time value with a list of square videos. Neither field has a serialized key, so both are
 * set through the setters. The list reference is stored and returned as given.
 */
package com.videogo.restful.bean.resp.square;

import java.util.List;

public class HotChannelInfo {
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
