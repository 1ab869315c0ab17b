/*
 * Handles the square report reply only by running paserCode. Its boolean result is ignored and
 * paser always returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 广场上报 --响应
 */
public class ReportSquareResp extends BaseResponse {

    public ReportSquareResp() {
        // Sets the inherited mobileStatKey for this call.
        mobileStatKey = 4106;
    }

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        paserCode(data);
        return null;
    }
}
