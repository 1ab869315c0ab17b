/*
 * Passes the detector-mode reply through paserCode, discards its result and returns null; the
 * constructor sets mobileStatKey to 4216.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class ConfigDetectorModeResp extends BaseResponse {
	
	public ConfigDetectorModeResp() {
		mobileStatKey = 4216;
	}

	@Override
	public Object paser(String s) throws VideoGoNetSDKException, JSONException {
		paserCode(s);
		return null;
	}

}
