/*
 * Form parameters for unbinding a third-party account: its id and type, fixed at construction and
 * sent with BaseInfo's public fields.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 解除第三方账号绑定：/api/social/oauth/unbind 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class OAuthUnbindInfo extends BaseInfo {

    @HttpParam(paramName = "oAuthId")
    private String oAuthId;

    /**
     * The field oAuthType goes out under the form name oAuth.
     */
    @HttpParam(paramName = "oAuth")
    private String oAuthType;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public OAuthUnbindInfo(VideoGoNetSDK sdk, String oAuthId, String oAuthType) {
        this.oAuthId = oAuthId;
        this.oAuthType = oAuthType;
    }
}
