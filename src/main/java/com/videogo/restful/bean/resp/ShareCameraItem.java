package com.videogo.restful.bean.resp;

/**
 * Data that GetCameraCurrentShareInfoResp reads from the server reply.
 */
public class ShareCameraItem {

    private String uuid;
    private String beginTime;
    private String endTime;
    private String deviceSN;
    private int channelNo;
    private String password;
    private int viewedCount;
    private int viewingCount;
    private int likeCount;
    private String url;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setViewedCount(int viewedCount) {
        this.viewedCount = viewedCount;
    }

    public void setViewingCount(int viewingCount) {
        this.viewingCount = viewingCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
