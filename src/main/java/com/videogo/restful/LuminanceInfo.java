/*
 * Carries a light setting for a sub-device. The serial goes out as subSerial, together with int
 * enable and luminance params, and each value is also kept in a final field.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class LuminanceInfo extends BaseInfo {

    @HttpParam(paramName = "subSerial")
    private String subSerial;

    @HttpParam(paramName = "enable")
    private int enable;

    @HttpParam(paramName = "luminance")
    private int luminance;

    final VideoGoNetSDK sdk;
    final String subSerialValue;
    final int enableValue;
    final int luminanceValue;

    public LuminanceInfo(VideoGoNetSDK sdk, String serial, int enable, int luminance) {
        this.subSerialValue = serial;
        this.subSerial = this.subSerialValue;
        this.enableValue = enable;
        this.enable = this.enableValue;
        this.luminanceValue = luminance;
        // The luminance value is passed through unchanged; this class enforces no range on it.
        this.luminance = this.luminanceValue;
        this.sdk = sdk;
    }

}
