/*
 * Builds the bind SMS code request. After the common parameters it adds the account, password and
 * SMS type from a GetSmsBind, with String.valueOf turning the type into text. Other bean types
 * give null.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSmsBind;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取验证码请求类
 */
public class GetSmsCodeForBindReq extends BaseRequest {

	private static final String ACCOUNT       = "account";
	private static final String PASSWORD      = "password";
	private static final String SMSTYPE       = "smsType";
	
	public static final String URL = "/api/other/smsCode/bind";
	
	private GetSmsBind getSmsBind;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);
		
		// The common parameters are already in nvps when this check fails.
		if(baseInfo instanceof GetSmsBind) {
			getSmsBind	= (GetSmsBind) baseInfo;
			this.nvps.add(new NameValuePair(ACCOUNT, getSmsBind.getAccount()));
			this.nvps.add(new NameValuePair(PASSWORD, getSmsBind.getPassword()));
			this.nvps.add(new NameValuePair(SMSTYPE, String.valueOf(getSmsBind.getSmsType())));
		} else {
			return null;
		}
		
		return this.nvps;
	}
	
}
