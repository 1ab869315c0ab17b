/*
 * Request parameter object whose agreeLabel param is always 1; the SDK passed in is only stored.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class AgreeLabelInfo extends BaseInfo {

    @HttpParam(paramName = "agreeLabel")
    private int agreeLabel;

    final VideoGoNetSDK sdk;
    final int agree;

    public AgreeLabelInfo(VideoGoNetSDK sdk) {
        this.agree = 1;
        this.agreeLabel = this.agree;
        this.sdk = sdk;
    }

}
