/*
 * Request parameter object for enabling a channel. The serial and state passed to the constructor
 * fill the deviceSerialNo and enable params, and each is also kept in a final field.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class ChannelEnableInfo extends BaseInfo {

    @HttpParam(paramName = "deviceSerialNo")
    private String deviceSerialNo;

    @HttpParam(paramName = "channelNo")
    private int channelNo;

    @HttpParam(paramName = "enable")
    private int enable;

    final VideoGoNetSDK sdk;
    final String deviceSerial;
    final int channel;
    final int enableState;

    public ChannelEnableInfo(VideoGoNetSDK sdk, String serial, int state) {
        this.sdk = sdk;
        this.deviceSerial = serial;
        // The channel is always 0, because no constructor accepts another channel number.
        this.channel = 0;
        this.enableState = state;
        this.deviceSerialNo = this.deviceSerial;
        this.channelNo = this.channel;
        this.enable = this.enableState;
    }

}
