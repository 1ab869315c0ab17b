/*
 * Carries a check code and a device serial as the checkcode and serial params. Each value is also
 * kept in a final field, next to the SDK the object was built with.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class CheckCodeInfo extends BaseInfo {

    @HttpParam(paramName = "checkcode")
    private String checkcode;

    @HttpParam(paramName = "serial")
    private String serial;

    final VideoGoNetSDK sdk;
    final String code;
    final String serialNo;

    public CheckCodeInfo(VideoGoNetSDK sdk, String code, String serial) {
        this.code = code;
        this.checkcode = this.code;
        this.serialNo = serial;
        this.serial = this.serialNo;
        this.sdk = sdk;
    }

}
