/*
 * Same shape as ShareIdInfo: a long shareId param, its final copy and the SDK passed in, with no
 * check on the id.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class ShareIdInfo2 extends BaseInfo {
    @HttpParam(paramName = "shareId")
    private long shareId;

    final VideoGoNetSDK sdk;
    final long shareIdValue;

    public ShareIdInfo2(VideoGoNetSDK videoGoNetSDK, long id) {
        this.shareIdValue = id;
        this.shareId = this.shareIdValue;
        this.sdk = videoGoNetSDK;
    }
}
