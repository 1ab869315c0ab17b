/*
 * Identifies a detector by device serial and channel serial and carries its new name. All three
 * strings are read-only here and are null when never assigned.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/detector/update request; UpdateDetectorNameReq turns them into form pairs.
 */
public class UpdateDetectorName extends BaseInfo {

    private String deviceSerial;
    private String channelSerial;
    private String name;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getChannelSerial() {
        return channelSerial;
    }

    public String getName() {
        return name;
    }
}
