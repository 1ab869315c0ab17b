/*
 * Carries one value, the sub-device serial, which the constructor stores under the subSerial form
 * name.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 查询设备存储（SD 卡）状态：/api/device/queryStorageStatus 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class StorageStatusRequest extends BaseInfo {

    @HttpParam(paramName = "subSerial")
    private String subSerial;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public StorageStatusRequest(VideoGoNetSDK sdk, String subSerial) {
        // A null or empty serial is stored as is, because nothing here checks it.
        this.subSerial = subSerial;
    }
}
