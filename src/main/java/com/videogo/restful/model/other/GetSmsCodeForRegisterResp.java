/*
 * Turns the registration SMS code response into an SmsRespInfo with the contact type and
 * fuzzyContact; the constructor sets mobileStatKey to 4700.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSmsCodeForRegisterResp extends BaseResponse {

	public static final String CONTACT = "contact";
	public static final String CONTACT_TYPE = "type";
	public static final String CONTACT_FUZZYCONTACT = "fuzzyContact";
	
	/**
	 * 构造函数
	 */
	public GetSmsCodeForRegisterResp() {
		mobileStatKey = 4700;
	}

	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {

		SmsRespInfo smsRepInfo = null;
		// The whole text is parsed before paserCode, so input that is not a JSON object throws
		// JSONException first.
		JSONObject obj = new JSONObject(json);
		if (paserCode(json)) {
			JSONObject respObj = obj.optJSONObject(CONTACT);
			// A passing code with no contact object returns null, just like a failing code.
			if (respObj != null) {
				smsRepInfo = new SmsRespInfo();
				smsRepInfo.setType(respObj.optString(CONTACT_TYPE));
				smsRepInfo.setFuzzyContact(respObj.optString(CONTACT_FUZZYCONTACT));
			}
		}
		return smsRepInfo;
	}

}
