/*
 * Parses the delete-share reply down to its serverTime string, which is empty when the key is
 * absent. A reply rejected by paserCode yields null instead, so callers can tell the two cases
 * apart.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除被分享的监控点
 * 
 */

public class DeleteCameraShareResp extends BaseResponse {

    public DeleteCameraShareResp()
    {
	mobileStatKey = 4555;
    }

    public static final String SERVERTIME = "serverTime";

    @Override
    public Object paser(String params) throws VideoGoNetSDKException, JSONException {
	if (paserCode(params)) {
	    JSONObject object = new JSONObject(params);
	    return object.optString(SERVERTIME);
	}
	return null;
    }
}
