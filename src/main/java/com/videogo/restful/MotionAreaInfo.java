/*
 * Describes a motion area for one channel of a sub-device. The serial is sent as subSerial,
 * followed by the channel number, width, height and an area string, all as params.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class MotionAreaInfo extends BaseInfo {

    @HttpParam(paramName = "subSerial")
    private String subSerial;

    @HttpParam(paramName = "channelNo")
    private int channelNo;

    @HttpParam(paramName = "width")
    private int width;

    @HttpParam(paramName = "height")
    private int height;

    @HttpParam(paramName = "area")
    private String area;

    final VideoGoNetSDK sdk;
    final String serial;
    final int channel;
    final int widthValue;
    final int heightValue;
    final String areaValue;

    public MotionAreaInfo(VideoGoNetSDK sdk, String serial, int channel, int width, int height, String area) {
        // The annotated fields are filled before the final copies, and both sets always hold the
        // same values. The area string is passed through with no check on its content.
        this.subSerial = serial;
        this.channelNo = channel;
        this.width = width;
        this.height = height;
        this.area = area;
        this.sdk = sdk;
        this.serial = serial;
        this.channel = channel;
        this.widthValue = width;
        this.heightValue = height;
        this.areaValue = area;
    }

}
