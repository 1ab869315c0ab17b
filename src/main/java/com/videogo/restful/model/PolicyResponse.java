/*
 * Reads agreeLabel from a successful reply and reports true only when it equals 0.
 */
package com.videogo.restful.model;

import com.videogo.exception.VideoGoNetSDKException;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyResponse extends BaseResponse {

	private final String AGREELABEL = "agreeLabel";
	
	@Override
	public Boolean paser(String respString) throws VideoGoNetSDKException, JSONException {
		if (this.paserCode(respString)) {
			JSONObject jsonObject = new JSONObject(respString);
			try {
				// A missing or non-integer agreeLabel is caught and printed, ending in false, as
				// does a false from paserCode.
				return jsonObject.getInt(AGREELABEL) == 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
