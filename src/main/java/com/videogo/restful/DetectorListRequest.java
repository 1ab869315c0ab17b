/*
 * Parameters for listing the detectors linked to one camera: BaseInfo's public fields plus the
 * camera's deviceSerial, set once in the constructor.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 查询与摄像机关联的探测器列表：/api/detectors/byIpc 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class DetectorListRequest extends BaseInfo {

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public DetectorListRequest(VideoGoNetSDK sdk, String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
