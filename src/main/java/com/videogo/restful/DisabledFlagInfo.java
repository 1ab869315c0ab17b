/*
 * Every instance sends the enable param as the string "0"; the SDK passed in is only kept.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class DisabledFlagInfo extends BaseInfo {

    @HttpParam(paramName = "enable")
    private String enable;

    final VideoGoNetSDK sdk;

    public DisabledFlagInfo(VideoGoNetSDK sdk) {
        this.enable = "0";
        this.sdk = sdk;
    }

}
