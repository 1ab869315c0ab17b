/*
 * Plain record of one login entry: thirteen public fields, each tagged with a @Serializable key
 * matching its name, read and written directly rather than through accessors. useType and
 * clientType are ints; every other field, including longitude and latitude, is a String.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 登录信息
 * 
 */
public class LoginInfoItem {
	public LoginInfoItem() {

	}

	@Serializable(serializedName = "id")
	public String	id;
	@Serializable(serializedName = "userId")
	public String	userId;
	@Serializable(serializedName = "indexCode")
	public String	indexCode;
	@Serializable(serializedName = "useTime")
	public String	useTime;
	@Serializable(serializedName = "useType")
	public int		useType;
	@Serializable(serializedName = "clientType")
	public int		clientType;
	@Serializable(serializedName = "ip")
	public String	ip;
	@Serializable(serializedName = "longitude")
	public String	longitude;
	@Serializable(serializedName = "latitude")
	public String	latitude;
	@Serializable(serializedName = "location")
	public String	location;
	@Serializable(serializedName = "sign")
	public String	sign;										// 摘要
	@Serializable(serializedName = "cuName")
	public String	cuName;
	@Serializable(serializedName = "sessionId")
	public String	sessionId;

	@Override
    public String toString() {
		// Lists all thirteen fields in declaration order. String values are wrapped in single
		// quotes, so a null prints as 'null', while the two int fields print bare.
		return "LoginInfoItem{" + "id='" + id + '\'' + ", userId='" + userId + '\'' + ", indexCode='" + indexCode + '\'' + ", useTime='" + useTime + '\'' + ", useType=" + useType + ", clientType=" + clientType
				+ ", ip='" + ip + '\'' + ", longitude='" + longitude + '\'' + ", latitude='" + latitude + '\'' + ", location='" + location + '\'' + ", sign='" + sign + '\'' + ", cuName='" + cuName + '\''
				+ ", sessionId='" + sessionId + '\'' + '}';
	}

}
