/*
 * Mutable serial and channel number pair for a cloud device lookup.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/cloud/cloudDevice/get request; GetCloudDeviceInfoReq turns them into form pairs.
 */
public class GetCloudDevice extends BaseInfo {

    private String serial;
    /**
     * channelNo is a primitive int, so it reads 0 until setChannelNo is called.
     */
    private int channelNo;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
