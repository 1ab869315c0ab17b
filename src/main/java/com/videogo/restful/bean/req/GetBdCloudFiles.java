/*
 * Read-only device id plus int startTime and endTime; as ints, these times are limited to the
 * 32-bit signed range.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/baidu/playlist request; GetBdCloudFilesReq turns them into form pairs.
 */
public class GetBdCloudFiles extends BaseInfo {

    private String deviceId;
    private int startTime;
    private int endTime;

    public String getDeviceId() {
        return deviceId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
