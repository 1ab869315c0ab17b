/*
 * Form parameters for rejecting a share: BaseInfo's public fields plus the shareId given at
 * construction, sent under the name shareId.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 拒绝一条设备分享：/api/device/share/reject 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class RejectShareBaseInfo extends BaseInfo {

    @HttpParam(paramName = "shareId")
    private long shareId;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public RejectShareBaseInfo(VideoGoNetSDK sdk, long shareId) {
        this.shareId = shareId;
    }
}
