package com.videogo.restful;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取全部开通云存储的设备，只有公共参数：/api/cloud/v2/cloudDevices/getAll 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class AllCloudDevicesInfo extends BaseInfo {

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public AllCloudDevicesInfo(VideoGoNetSDK sdk) {
    }
}
