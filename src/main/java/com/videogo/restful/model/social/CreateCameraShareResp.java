/*
 * Parses the create-share reply into a CreateShareResult holding serverTime, uuid and the share
 * url. Missing keys become empty strings through optString, and a reply rejected by paserCode
 * yields null.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.CreateShareResult;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCameraShareResp extends BaseResponse {

	public static final String SERVERTIME = "serverTime";

	public static final String UUID = "uuid";

	/**
	 * URL here is the reply key url, not a request path as it is in the request classes.
	 */
	public static final String URL = "url";
	
	public CreateCameraShareResp(){
		mobileStatKey = 4553;
	}

	@Override
	public Object paser(String param) throws VideoGoNetSDKException,
			JSONException {
		CreateShareResult result = null;
		if (paserCode(param)) {
			JSONObject jSONObject = new JSONObject(param);
			result = new CreateShareResult();
			result.setServerTime(jSONObject.optString(SERVERTIME));
			result.setUuid(jSONObject.optString(UUID));
			result.setUrl(jSONObject.optString(URL));
			return result;
		}
		return null;
	}
}
