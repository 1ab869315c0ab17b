/*
 * Checks the video level reply with paserCode and returns null whatever the outcome.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class SetVideoLevelResp extends BaseResponse {

	public SetVideoLevelResp() {
		super();
		mobileStatKey=4301;
	}

	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		// The boolean result is discarded.
		paserCode(content);
		return null;
	}

}
