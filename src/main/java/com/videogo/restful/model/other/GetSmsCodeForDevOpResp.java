/*
 * Turns the device operation SMS code response into an SmsRespInfo with the type and fuzzyContact
 * of the contact object; the constructor sets mobileStatKey to 4703.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码响应类
 */
public class GetSmsCodeForDevOpResp extends BaseResponse {

	public static final String CONTACT = "contact";
	public static final String CONTACT_TYPE = "type";
	public static final String CONTACT_FUZZYCONTACT = "fuzzyContact";

	/**
	 * 构造函数
	 */
	public GetSmsCodeForDevOpResp() {
		mobileStatKey = 4703;
	}

	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {
		SmsRespInfo smsRepInfo = null;
		// Built before paserCode runs, so text that is not a JSON object throws JSONException even
		// when the code would fail.
		JSONObject obj = new JSONObject(json);
		if (paserCode(json)) {
			JSONObject respObj = obj.optJSONObject(CONTACT);
			// Without a contact object, the result stays null even on a passing code.
			if (respObj != null) {
				smsRepInfo = new SmsRespInfo();
				smsRepInfo.setType(respObj.optString(CONTACT_TYPE));
				smsRepInfo.setFuzzyContact(respObj.optString(CONTACT_FUZZYCONTACT));
			}
		}
		return smsRepInfo;


	}


}
