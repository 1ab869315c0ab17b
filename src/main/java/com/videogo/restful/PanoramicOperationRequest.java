/*
 * Form parameters for turning the pan-tilt head toward a point clicked on the panorama: the device
 * serial and the relative coordinates, all set in the constructor.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 点击全景图后转动云台到相对坐标 x、y（0~1，6 位小数）：/api/panoramic/devices/operation 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class PanoramicOperationRequest extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    /**
     * Kept as strings, so the caller's six-decimal formatting is sent unchanged.
     */
    @HttpParam(paramName = "x")
    private String x;

    @HttpParam(paramName = "y")
    private String y;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public PanoramicOperationRequest(VideoGoNetSDK sdk, String deviceSerial, String x, String y) {
        this.deviceSerial = deviceSerial;
        this.x = x;
        this.y = y;
    }
}
