/*
 * Describes one camera share: uuid, start and end times as strings, device serial, channel number,
 * access password, viewer and like counts, and the share URL. Each field carries a JSON key equal
 * to its name and has only a setter.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * Filled by ReflectionUtils.fromJson (JSON keys = field names) in GetCameraCurrentShareInfoResp.
 */
@Serializable
public class ShareCameraItem {

    /**
     * The uuid identifies the share and is stored as the reply gives it.
     */
    @Serializable(serializedName = "uuid")
    private String uuid;
    @Serializable(serializedName = "beginTime")
    private String beginTime;
    @Serializable(serializedName = "endTime")
    private String endTime;
    /**
     * The key keeps the capital SN of deviceSN; serializedName must match the reply exactly even
     * if the field is renamed.
     */
    @Serializable(serializedName = "deviceSN")
    private String deviceSN;
    @Serializable(serializedName = "channelNo")
    private int channelNo;
    @Serializable(serializedName = "password")
    private String password;
    /**
     * The three counters are ints that start at 0 when nothing sets them. viewedCount and
     * viewingCount map to different keys, and swapping them would still compile.
     */
    @Serializable(serializedName = "viewedCount")
    private int viewedCount;
    @Serializable(serializedName = "viewingCount")
    private int viewingCount;
    @Serializable(serializedName = "likeCount")
    private int likeCount;
    @Serializable(serializedName = "url")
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
