/*
 * Handles the profile-update reply by running paserCode for its result code and returning null,
 * reading no payload. The constructor sets mobileStatKey to 4109.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 修改用户信息返回信息
 * @ClassName ModifyUserInfoResp
 */
public class ModifyUserInfoResp extends BaseResponse {
    public ModifyUserInfoResp() {
        mobileStatKey = 4109;
    }

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        paserCode(s);
        return null;
    }

}
