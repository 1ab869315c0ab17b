/*
 * Reads the new-share count from the reply's count field, returning 0 when paserCode rejects the
 * reply or when the field is missing, since optInt defaults to 0.
 */
package com.videogo.restful.model.share;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：查询新的分享数量
 * 
 */

public class NewsShareCountResponse extends BaseResponse {

	@Override
	public Object paser(String params) throws VideoGoNetSDKException, JSONException {
		int count = 0;
		if (paserCode(params)) {
			count = new JSONObject(params).optInt("count");
		}
		return count;
	}

}
