/*
 * Handles the phone registration code response: paser runs paserCode for its check and returns
 * null, and the constructor sets mobileStatKey to 4700.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 手机号码注册获取验证码
 */
public class GetSmsCodeForPhoneResp extends BaseResponse {

	/**
	 * 构造函数
	 */
	public GetSmsCodeForPhoneResp() {
		mobileStatKey = 4700;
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
