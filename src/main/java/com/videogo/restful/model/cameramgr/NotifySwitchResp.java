/*
 * Checks the notify switch reply with paserCode and returns null whatever the outcome.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class NotifySwitchResp extends BaseResponse{

	public NotifySwitchResp() {
		super();
		mobileStatKey=4212;
	}

	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		// The boolean result is discarded.
		paserCode(content);
		return null;
	}

}
