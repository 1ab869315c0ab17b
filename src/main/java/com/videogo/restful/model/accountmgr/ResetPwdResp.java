/*
 * Handles the password reset reply, which carries no data. It runs paserCode, ignores its result,
 * and always returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 重置密码，没有响应数据
 */
public class ResetPwdResp extends BaseResponse {

    public ResetPwdResp() {
        // Sets the inherited mobileStatKey for this call.
        mobileStatKey = 4105;
    }

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        paserCode(data);
        return null;
    }

}
