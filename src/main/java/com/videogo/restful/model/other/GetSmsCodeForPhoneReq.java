/*
 * Builds the phone registration code request by adding the phone number from a
 * GetPhoneSmsRegister, under the parameter name phone, after the common parameters; other bean
 * types give null.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetPhoneSmsRegister;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 手机号码注册获取验证码
 */
public class GetSmsCodeForPhoneReq extends BaseRequest {

	private static final String PHONENUMBER	= "phone";

	public static final String URL = "/api/other/smsCode/initPhone";

	private GetPhoneSmsRegister 	getSmsRegister;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);

		if(baseInfo instanceof GetPhoneSmsRegister) {
			getSmsRegister	= (GetPhoneSmsRegister) baseInfo;
			this.nvps.add(new NameValuePair(PHONENUMBER, getSmsRegister.getPhoneNumber()));
		} else {
			return null;
		}

		return this.nvps;
	}

}
