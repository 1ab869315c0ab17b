/*
 * Builds the parameters for switching a device's encryption on or off and changing its password.
 * After the public parameters it adds the serial, the isEncrypt flag, the old and new passwords,
 * the feature code and the validation code, in that order, all from an UpdateDevEncrypt.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpdateDevEncrypt;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * @ClassName: UpdateDevEncryptReq
 * @Description: 更改设备是否加密请求类
 */
public class UpdateDevEncryptReq extends BaseRequest {

	/**
	 * 设备序列号
	 */
	public static final String DEVICESERIAL = "deviceSerialNo";

	/**
	 * 是否进行加密
	 */
	public static final String ISENCRYPT = "isEncrypt";

	/**
	 * 老的密码
	 */
	public static final String OLDPASSWORD = "oldPassword";

	/**
	 * 新的密码
	 */
	public static final String PASSWORD = "password";

	/**
	 * 特征码
	 */
	public static final String FEATURE_CODE = "featureCode";

	/**
	 * 验证码
	 */
	public static final String VALIDATECODE = "validateCode";

	public static final String URL = "/api/device/updateEncrypt";

	private UpdateDevEncrypt updateDevEncrypt;

	public UpdateDevEncryptReq() {

	}

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo type returns null, after addPublicParams has already run.
		if (info instanceof UpdateDevEncrypt) {
			updateDevEncrypt = (UpdateDevEncrypt) info;
			// Same key, deviceSerialNo, as the search-by-serial request.
			nvps.add(new NameValuePair(DEVICESERIAL, updateDevEncrypt
					.getDeviceSerial()));
			// The flag is turned into text by empty-string concatenation; the other five values
			// are passed as returned.
			nvps.add(new NameValuePair(ISENCRYPT, "" + updateDevEncrypt.getIsEncrypt()));
			nvps.add(new NameValuePair(OLDPASSWORD, updateDevEncrypt
					.getOldPassword()));
			nvps.add(new NameValuePair(PASSWORD, updateDevEncrypt.getPassword()));
			// The getter is spelled getFeaturCode on UpdateDevEncrypt, while the parameter key is
			// featureCode.
			nvps.add(new NameValuePair(FEATURE_CODE, updateDevEncrypt.getFeaturCode()));
			nvps.add(new NameValuePair(VALIDATECODE, updateDevEncrypt.getValidateCode()));
		} 
		else {
			return null;
		}
		return nvps;
	}
}
