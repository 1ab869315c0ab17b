/*
 * Runs the cloud switch reply through paserCode and returns null whatever it returns, so its
 * boolean result is dropped; the constructor sets mobileStatKey to 4601.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 云开关，响应类
 */
public class CloudSwitchResp extends BaseResponse {

    public CloudSwitchResp() {
        mobileStatKey = 4601;
    }

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        paserCode(s);
        return null;
    }

}
