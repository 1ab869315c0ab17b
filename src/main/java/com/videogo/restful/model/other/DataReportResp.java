/*
 * Handles the data report response: paser hands the text to paserCode for its check and returns
 * null in every case, and the constructor sets mobileStatKey to 4707.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 数据上报响应
 */
public class DataReportResp extends BaseResponse {
	/**
	 * 构造函数
	 */
	public DataReportResp() {
		mobileStatKey = 4707;
	}

	/**
	 * 解析服务返回的数据,始终返回null
	 */
	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {

		paserCode(json);

		return null;
	}
}
