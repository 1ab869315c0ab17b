/*
 * Runs only the code check and always returns null, so the caller learns of failure only from
 * paserCode.
 */
package com.videogo.restful.model.push;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.PushResponse;

import org.json.JSONException;

/**
 * @class LogoutPushResp 客户端注销数据解析
 */
public class LogoutPushResp extends PushResponse {

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        paserCode(response);
        return null;
    }

}
