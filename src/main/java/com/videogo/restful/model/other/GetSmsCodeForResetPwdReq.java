/*
 * Builds the reset password SMS code request: common parameters, then the account, identity code
 * and image code from a GetSmsResetPwd. Other bean types give null after the common parameters are
 * added.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSmsResetPwd;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取验证码请求类
 */
public class GetSmsCodeForResetPwdReq extends BaseRequest {

	private static final String ACCOUNT       = "account";
	private static final String IDENTYCODE    = "identyCode";
	private static final String IMAGECODE     = "imageCode";
	
	public static final String URL = "/api/other/smsCode/reset";
	
	private GetSmsResetPwd getSmsRestPwd;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);
		
		if(baseInfo instanceof GetSmsResetPwd) {
			getSmsRestPwd	= (GetSmsResetPwd) baseInfo;
			this.nvps.add(new NameValuePair(ACCOUNT, getSmsRestPwd.getAccount()));
			this.nvps.add(new NameValuePair(IDENTYCODE, getSmsRestPwd.getIdentyCode()));
			this.nvps.add(new NameValuePair(IMAGECODE, getSmsRestPwd.getImageCode()));
		} else {
			return null;
		}
		
		return this.nvps;
	}
	
}
