/*
 * Form parameters for setting a device's alarm light: the serial, the on/off value and the
 * luminance. All are fixed at construction and sent with BaseInfo's public fields.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 设置设备报警灯开关和亮度：/api/device/alarm/light 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class AlarmLightInfo extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    @HttpParam(paramName = "enable")
    private int enable;

    /**
     * Sent exactly as passed, with no range check here.
     */
    @HttpParam(paramName = "luminance")
    private int luminance;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public AlarmLightInfo(VideoGoNetSDK sdk, String deviceSerial, int enable, int luminance) {
        this.deviceSerial = deviceSerial;
        this.enable = enable;
        this.luminance = luminance;
    }
}
