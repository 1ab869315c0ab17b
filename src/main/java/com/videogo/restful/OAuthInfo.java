/*
 * Carries a third-party account id and type as the oAuthId and oAuthType params, keeping each also
 * in a final field together with the SDK it came from.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class OAuthInfo extends BaseInfo {

    @HttpParam(paramName = "oAuthId")
    private String oAuthId;

    @HttpParam(paramName = "oAuthType")
    private String oAuthType;

    final VideoGoNetSDK sdk;
    final String oAuthIdValue;
    final String oAuthTypeValue;

    public OAuthInfo(VideoGoNetSDK sdk, String oAuthId, String oAuthType) {
        this.oAuthIdValue = oAuthId;
        this.oAuthId = this.oAuthIdValue;
        this.oAuthTypeValue = oAuthType;
        this.oAuthType = this.oAuthTypeValue;
        this.sdk = sdk;
    }

}
