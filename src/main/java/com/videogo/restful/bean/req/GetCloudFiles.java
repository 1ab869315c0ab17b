/*
 * Read-only query over cloud files for one device channel, filtered by fileType and a start and
 * end time, and paged by pageStart and pageSize.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/cloud/v2/files/get request; GetCloudFilesReq turns them into form pairs.
 */
public class GetCloudFiles extends BaseInfo {

    private String deviceSerial;
    private int channelNo;
    private int fileType;
    /**
     * The times are Strings and the paging values are ints, so an unset time getter returns null
     * and an unset paging getter returns 0.
     */
    private String startTime;
    private String endTime;
    private int pageStart;
    private int pageSize;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getFileType() {
        return fileType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }
}
