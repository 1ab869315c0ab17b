/*
 * Marks the position of a detector under a device. The device serial, the detector sub-serial, x
 * and y as strings, and an int mark type each go into an annotated param field and into a final
 * copy.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class DetectorPositionInfo extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    @HttpParam(paramName = "detectorSubSerial")
    private String detectorSubSerial;

    @HttpParam(paramName = "x")
    private String x;

    @HttpParam(paramName = "y")
    private String y;

    @HttpParam(paramName = "markType")
    private int markType;

    final VideoGoNetSDK sdk;
    final String deviceSerialValue;
    final String detectorSubSerialValue;
    final String xValue;
    final String yValue;
    final int markTypeValue;

    public DetectorPositionInfo(VideoGoNetSDK sdk, String deviceSerial, String detectorSubSerial, String x, String y, int type) {
        this.deviceSerialValue = deviceSerial;
        this.deviceSerial = this.deviceSerialValue;
        this.detectorSubSerialValue = detectorSubSerial;
        this.detectorSubSerial = this.detectorSubSerialValue;
        this.xValue = x;
        // x and y are passed on exactly as given, with no parsing or range check here, so whatever
        // text format the caller chooses reaches the request.
        this.x = this.xValue;
        this.yValue = y;
        this.y = this.yValue;
        this.markTypeValue = type;
        this.markType = this.markTypeValue;
        this.sdk = sdk;
    }

}
