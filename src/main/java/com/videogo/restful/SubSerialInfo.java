/*
 * Carries one sub-device serial as the subSerial param, with a final copy and the SDK it was built
 * with; the value is not checked.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class SubSerialInfo extends BaseInfo {

    @HttpParam(paramName = "subSerial")
    private String subSerial;

    final VideoGoNetSDK sdk;
    final String subSerialValue;

    public SubSerialInfo(VideoGoNetSDK sdk, String subSerial) {
        this.subSerialValue = subSerial;
        this.subSerial = this.subSerialValue;
        this.sdk = sdk;
    }

}
