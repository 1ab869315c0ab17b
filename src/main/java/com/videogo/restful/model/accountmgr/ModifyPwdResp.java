/*
 * Handles the password-change reply by checking its code with paserCode and returning null,
 * reading no payload. The constructor sets mobileStatKey to 4106.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 修改密码返回信息
 * @ClassName ModifyPwdResp
 */
public class ModifyPwdResp extends BaseResponse {
    public ModifyPwdResp() {
        mobileStatKey = 4106;
    }

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        paserCode(s);
        return null;
    }
}
