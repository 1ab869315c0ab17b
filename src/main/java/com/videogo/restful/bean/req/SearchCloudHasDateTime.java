/*
 * Asks which dates have cloud recordings for one camera, using a device serial, a channel number,
 * an int file type and a search date string. Each field has a plain setter and getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/cloud/hasDateTime/search request; SearchCloudHasDateTimeReq turns them into form pairs.
 */
public class SearchCloudHasDateTime extends BaseInfo {

    private String deviceSerial;
    private int channelNo;
    private int fileType;
    /**
     * The search date stays a string because this class does no date parsing, so its format is
     * whatever the caller supplies.
     */
    private String searchDate;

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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }
}
