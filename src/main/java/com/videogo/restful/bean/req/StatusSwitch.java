/*
 * Describes a switch on a device: its serial, an int enable value, an int type and an int channel.
 * All four fields have plain setters and getters, and none of the ints is range-checked, so the
 * value read is always the value last set.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/baidu/cloud/active request; BaiduCloudSwitchReq turns them into form pairs.
 */
public class StatusSwitch extends BaseInfo {

    private String deviceSerial;
    private int enable;
    private int type;
    private int channel;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
