/*
 * Turns the reset password SMS code response into a RetrievePwdRespInfo. Once paserCode passes, it
 * reads an optional top-level phoneNumber and the type and fuzzyContact of an optional contact
 * object. The constructor sets mobileStatKey to 4701.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码响应类
 */
public class GetSmsCodeForResetPwdResp extends BaseResponse {
	private static final String CONTACT = "contact";

	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String CONTACT_TYPE = "type";
	private static final String CONTACT_FUZZYCONTACT = "fuzzyContact";

	/**
	 * 构造函数
	 */
	public GetSmsCodeForResetPwdResp() {
		mobileStatKey = 4701;
	}

	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {

		RetrievePwdRespInfo retrievePwdRespInfo = null;

		if (paserCode(json)) {
			// 解析返回的json信息。
			retrievePwdRespInfo = new RetrievePwdRespInfo();
			JSONObject obj = new JSONObject(json);
			// isNull is true for a missing key and for a JSON null, so the phone number stays
			// unset in both cases.
			if (!obj.isNull(PHONE_NUMBER)) {
				retrievePwdRespInfo.setPhoneNumber(obj.optString(PHONE_NUMBER));
			}
			JSONObject respObj = obj.optJSONObject(CONTACT);
			if (respObj != null) {
				retrievePwdRespInfo.setType(respObj.optString(CONTACT_TYPE));
				retrievePwdRespInfo.setFuzzyContact(respObj.optString(CONTACT_FUZZYCONTACT));
			}
		}

		return retrievePwdRespInfo;
	}
}
