/*
 * Reads the reply to an encryption change. A normal result code yields null, error 101014 yields
 * the encryptPwd string from the body, and any other VideoGoNetSDKException propagates.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDevEncryptResp extends BaseResponse {
	public static final String ENCRYPTPWD = "encryptPwd";
	public UpdateDevEncryptResp()
	{
		mobileStatKey = 4208;
	}
	
	@Override
	public Object paser(String src) throws VideoGoNetSDKException, JSONException {
		try{
			paserCode(src);
		}catch (VideoGoNetSDKException vme){
			// On this error code the response still carries the encrypted password
			if (vme.getErrorCode() == 101014){
				JSONObject jo = new JSONObject(src);
				return jo.optString(ENCRYPTPWD);
			}else{
				// Every other error code is rethrown unchanged.
				throw vme;
			}
			
		}
		// A non-null result comes only from the 101014 branch; success and a false paserCode both
		// end here.
		return null;
	}
}
