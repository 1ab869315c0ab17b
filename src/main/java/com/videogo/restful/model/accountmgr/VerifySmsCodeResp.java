/*
 * Handles the SMS code check reply only by running paserCode. Its boolean result is ignored and
 * paser always returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 短信验证 --响应
 */
public class VerifySmsCodeResp extends BaseResponse {

    public VerifySmsCodeResp() {
        // Sets the inherited mobileStatKey for this call.
        mobileStatKey = 4102;
    }

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        paserCode(data);
        return null;
    }
}
