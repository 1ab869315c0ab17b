/*
 * Handles the reply to a device rename by checking the result code through paserCode only; paser
 * always returns null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class UpdateDevNameResp extends BaseResponse {
	public UpdateDevNameResp()
	{
		mobileStatKey = 4207;
	}
	
	@Override
	public Object paser(String src) throws VideoGoNetSDKException, JSONException {
		paserCode(src);
		return null;
	}
}
