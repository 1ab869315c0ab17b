/*
 * Handles the logout reply by running paserCode and returning null, reading no payload. The
 * constructor sets mobileStatKey to 4107.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 登出返回信息
 * @ClassName LogoutResp
 */
public class LogoutResp extends BaseResponse {
    public LogoutResp() {
        mobileStatKey = 4107;
    }

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        paserCode(s);
        return null;
    }

}
