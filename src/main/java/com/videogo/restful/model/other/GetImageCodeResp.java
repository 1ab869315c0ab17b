/*
 * Response for the image code request: paser never reads the text, never calls paserCode and
 * always returns null, and the constructor sets mobileStatKey to 4704.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class GetImageCodeResp extends BaseResponse {
	/**
	 * 构造函数
	 */
	public GetImageCodeResp() {
		mobileStatKey = 4704;
	}

	/**
	 * 不解析返回的数据,始终返回null
	 */
	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {
		return null;
	}

}
