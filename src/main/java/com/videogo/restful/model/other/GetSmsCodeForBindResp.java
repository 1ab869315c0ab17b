/*
 * Turns the bind SMS code response into an SmsRespInfo that holds the type and fuzzyContact values
 * of the contact object; the constructor sets mobileStatKey to 4702.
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
public class GetSmsCodeForBindResp extends BaseResponse {

	public static final String CONTACT = "contact";
	public static final String CONTACT_TYPE = "type";
	public static final String CONTACT_FUZZYCONTACT = "fuzzyContact";


	/**
	 * 构造函数
	 */
	public GetSmsCodeForBindResp() {
		mobileStatKey = 4702;
	}


	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {

		SmsRespInfo smsRepInfo = null;
		// Parsing happens before paserCode, so text that is not a JSON object throws JSONException
		// whatever the code says.
		JSONObject obj = new JSONObject(json);
		if (paserCode(json)) {
			JSONObject respObj = obj.optJSONObject(CONTACT);
			// A passing code without a contact object still gives null.
			if (respObj != null) {
				smsRepInfo = new SmsRespInfo();
				smsRepInfo.setType(respObj.optString(CONTACT_TYPE));
				smsRepInfo.setFuzzyContact(respObj.optString(CONTACT_FUZZYCONTACT));
			}
		}
		return smsRepInfo;
	}
}
