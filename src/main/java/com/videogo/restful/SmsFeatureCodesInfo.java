/*
 * Carries an SMS code and a list of feature codes. The user id and this phone's feature code are
 * taken from the SDK, not from the caller.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class SmsFeatureCodesInfo extends BaseInfo {

    @HttpParam(paramName = "userId")
    private String userId;

    @HttpParam(paramName = "smsCode")
    private String smsCode;

    @HttpParam(paramName = "featureCodes")
    private String featureCodes;

    @HttpParam(paramName = "myFeatureCode")
    private String myFeatureCode;

    final VideoGoNetSDK sdk;
    final String code;
    final String featureCodeList;

    public SmsFeatureCodesInfo(VideoGoNetSDK sdk, String code, String featureCodes) {
        // The sdk is read here before it is stored, so a null sdk fails immediately. Before any
        // login reply, getUserId returns an empty string.
        this.userId = sdk.getUserId(); // 用缓存的userId
        this.smsCode = code;
        this.featureCodes = featureCodes;
        this.myFeatureCode = sdk.localInfo.getHardwareCode();
        this.sdk = sdk;
        this.code = code;
        this.featureCodeList = featureCodes;
    }

}
