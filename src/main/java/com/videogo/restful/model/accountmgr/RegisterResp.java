/*
 * Reads the registration reply. If paserCode accepts the body, the top-level userName is copied
 * into a new RegisterRespInfo, which is returned. Otherwise null is returned.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册 --响应
 */
public class RegisterResp extends BaseResponse {
    private static final String USERNAME="userName";

    public RegisterResp() {
        // Gives this response its own inherited mobileStatKey value.
        mobileStatKey = 4101;
    }

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        if (paserCode(data)) {
            JSONObject jsonObject = new JSONObject(data);
            RegisterRespInfo registInfo = new RegisterRespInfo();
            // optString returns "" when the key is absent, so a reply without userName gives an
            // empty name, not an exception.
            registInfo.setUserName(jsonObject.optString(USERNAME));
            return registInfo;
        } else {
            return null;
        }
    }
}
