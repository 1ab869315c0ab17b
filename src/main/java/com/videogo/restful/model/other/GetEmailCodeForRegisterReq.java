/*
 * Builds the e-mail registration code request: the common parameters, then the email, identity
 * code and image code taken from a GetEmailRegister.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetEmailRegister;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取验证码请求类
 */
public class GetEmailCodeForRegisterReq extends BaseRequest {

	private static final String EMAIL        	= "email";
	private static final String IDENTYCODE      = "identyCode";
	private static final String IMAGECODE       = "imageCode";
	
	public static final String URL = "/api/other/email/regist";
	
	private GetEmailRegister	getEmailRegister;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);
		// The cast is unchecked, so any other BaseInfo type throws ClassCastException here rather
		// than returning null as the other requests in this package do.
		getEmailRegister	= (GetEmailRegister) baseInfo;
		this.nvps.add(new NameValuePair(EMAIL, getEmailRegister.getEmail()));
		this.nvps.add(new NameValuePair(IDENTYCODE, getEmailRegister.getIdentyCode()));
		this.nvps.add(new NameValuePair(IMAGECODE, getEmailRegister.getImageCode()));
		return this.nvps;
	}
	
	
}
