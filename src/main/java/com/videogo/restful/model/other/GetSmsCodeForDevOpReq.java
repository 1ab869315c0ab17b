/*
 * Builds the device operation SMS code request at URL from the common parameters alone, with no
 * fields of its own.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取验证码请求类
 */
public class GetSmsCodeForDevOpReq extends BaseRequest {

	public static final String URL = "/api/other/smsCode/deviceOp";
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);
		return this.nvps;
	}
	
}
