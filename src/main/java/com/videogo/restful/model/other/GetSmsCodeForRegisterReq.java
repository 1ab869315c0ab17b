/*
 * Builds the registration SMS code request: common parameters first, then the phone number,
 * identity code and image code from a GetSmsRegister, in that order. Other bean types give null,
 * though the common parameters have already been added.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSmsRegister;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取验证码请求类
 */
public class GetSmsCodeForRegisterReq extends BaseRequest {

	private static final String PHONENUMBER        = "phoneNumber";
	private static final String IDENTYCODE         = "identyCode";
	private static final String IMAGECODE          = "imageCode";
	
	public static final String URL = "/api/other/smsCode/regist";
	
	private GetSmsRegister	getSmsRegister;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);
		
		if(baseInfo instanceof GetSmsRegister) {
			getSmsRegister	= (GetSmsRegister) baseInfo;
			this.nvps.add(new NameValuePair(PHONENUMBER, getSmsRegister.getPhoneNumber()));
			this.nvps.add(new NameValuePair(IDENTYCODE, getSmsRegister.getIdentyCode()));
			this.nvps.add(new NameValuePair(IMAGECODE, getSmsRegister.getImageCode()));
		} else {
			return null;
		}
		
		return this.nvps;
	}
	
}
