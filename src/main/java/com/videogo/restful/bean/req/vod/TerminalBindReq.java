/*
 * Carries the request for the terminal-binding endpoint at URL: a phone number, an SMS code, a
 * feature code and a name. Each field's @HttpParam names the parameter it maps to, and the getters
 * and setters only read and write these fields.
 */
package com.videogo.restful.bean.req.vod;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class TerminalBindReq extends BaseInfo {
	public static final String URL = "/api/user/terminal/bind";
	/**
	 * 手机号
	 */
	@HttpParam(paramName = "phoneNumber")
	private String phoneNumber;
	/**
	 * 短信验证码
	 */
	@HttpParam(paramName = "smsCode")
	private String smsCode;
	/**
	 * 用户特征码
	 */
	@HttpParam(paramName = "featureCode")
	private String featureCode;
	/**
	 * 用户名称
	 */
	@HttpParam(paramName = "cuName")
	private String cuName;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	/**
	 * Overrides BaseInfo's accessor, so a call through a BaseInfo reference returns this class's
	 * featureCode field, and the setter below stores into this field.
	 */
	@Override
	public String getFeatureCode() {
		return featureCode;
	}

	@Override
	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}

	public String getCuName() {
		return cuName;
	}

	public void setCuName(String cuName) {
		this.cuName = cuName;
	}

}
