/*
 * Passes the delete-device reply through paserCode, ignores its boolean result and returns null;
 * the constructor sets mobileStatKey to 4210.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 删除设备，响应类
 */
public class DelDevResp extends BaseResponse {

    public DelDevResp() {
        mobileStatKey = 4210;
    }

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        paserCode(s);
        return null;
    }
}
