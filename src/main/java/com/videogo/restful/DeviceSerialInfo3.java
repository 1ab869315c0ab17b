/*
 * Same shape as DeviceSerialInfo: one serial sent as the deviceSerial param, a final copy of it
 * and the stored SDK. The value is passed on unchanged.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class DeviceSerialInfo3 extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    final VideoGoNetSDK sdk;
    final String deviceSerialValue;

    public DeviceSerialInfo3(VideoGoNetSDK sdk, String deviceSerial) {
        this.deviceSerialValue = deviceSerial;
        this.deviceSerial = this.deviceSerialValue;
        this.sdk = sdk;
    }

}
