/*
 * Form parameters for marking a detector's position on a panorama: camera serial, detector serial,
 * coordinates and mark type. All are set once in the constructor and sent with BaseInfo's public
 * fields.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 在全景图上标记探测器的位置：/api/panoramic/devices/ptz/coordinate/mark 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class MarkCoordinateRequest extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    @HttpParam(paramName = "detectorSerial")
    private String detectorSerial;

    /**
     * x and y are strings and go out exactly as the caller formatted them.
     */
    @HttpParam(paramName = "x")
    private String x;

    @HttpParam(paramName = "y")
    private String y;

    @HttpParam(paramName = "markType")
    private int markType;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public MarkCoordinateRequest(VideoGoNetSDK sdk, String deviceSerial, String detectorSerial, String x, String y, int markType) {
        this.deviceSerial = deviceSerial;
        this.detectorSerial = detectorSerial;
        this.x = x;
        this.y = y;
        this.markType = markType;
    }
}
