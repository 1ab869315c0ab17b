/*
 * Carries a device serial and x, y coordinates as string params, each also in a final field.
 * Unlike DetectorPositionInfo, it names no detector and has no mark type.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class PositionInfo extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    @HttpParam(paramName = "x")
    private String x;

    @HttpParam(paramName = "y")
    private String y;

    final VideoGoNetSDK sdk;
    final String deviceSerialValue;
    final String xValue;
    final String yValue;

    public PositionInfo(VideoGoNetSDK sdk, String deviceSerial, String x, String y) {
        this.deviceSerialValue = deviceSerial;
        this.deviceSerial = this.deviceSerialValue;
        this.xValue = x;
        this.x = this.xValue;
        this.yValue = y;
        // The coordinates are sent as the caller's text, without parsing.
        this.y = this.yValue;
        this.sdk = sdk;
    }

}
