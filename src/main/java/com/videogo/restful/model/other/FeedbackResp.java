/*
 * Reads the feedback response without calling paserCode: only the exact text "1" gives Boolean
 * true, and anything else, null included, gives null. The constructor sets mobileStatKey to 4709.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class FeedbackResp extends BaseResponse {
	/**
	 * 构造函数
	 */
	public FeedbackResp() {
		mobileStatKey = 4709;
	}

	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {
		if (json != null && json.equals("1")) {
			return true;
		}
		return null;
	}


}
