/*
 * Mutable device serial and channel number pair, filled through setters before the request is
 * built.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/addLike request; AddSquareLikeReq turns them into form pairs.
 */
public class BaseCameraInfo extends BaseInfo {

    private String deviceSerial;
    /**
     * channelNo is a primitive int, so an unset channel reads as 0 rather than null.
     */
    private int channelNo;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
