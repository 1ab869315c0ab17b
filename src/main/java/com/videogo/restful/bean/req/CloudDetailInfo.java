/*
 * Collects file identifiers, a device serial and a channel number, each with its own setter and
 * getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Request fields of CloudDetailInfo.
 */
public class CloudDetailInfo extends BaseInfo {

    /**
     * fileIds is a single String, not a list, so the caller does any grouping of several ids
     * before setting it.
     */
    private String fileIds;
    private String deviceSerial;
    private int channelNo;

    public String getFileIds() {
        return fileIds;
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getChannelNo() {
        return channelNo;
    }
}
