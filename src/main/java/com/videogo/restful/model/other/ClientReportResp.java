/*
 * Handles the client report response by passing it to paserCode for its check and always returning
 * null; the constructor sets mobileStatKey to 4708.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class ClientReportResp extends BaseResponse {
	/**
	 * 构造函数
	 */
	public ClientReportResp() {
		mobileStatKey = 4708;
	}

	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {
		// 解析返回的json信息。
		paserCode(json);

		return null;
	}

}
