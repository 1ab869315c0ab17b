/*
 * Parses the oauths array into a list of OAuthInfo beans filled by ReflectionUtils.fromJson. The
 * method is declared to return List<OAuthInfo> directly.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.OAuthInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOAuthListResp extends BaseResponse {
	public GetOAuthListResp() {
		super();
		mobileStatKey = 4572;
	}

	public static final String OAUTHS = "oauths";

	/**
	 * auths stays null only when paserCode fails. Once it passes, a list is always created, so a
	 * missing or empty oauths array gives an empty list.
	 */
	@Override
	public List<OAuthInfo> paser(String content) throws VideoGoNetSDKException, JSONException {
		List<OAuthInfo> auths = null;
		if (paserCode(content)) {
			JSONObject object = new JSONObject(content);
			JSONArray array = object.optJSONArray(OAUTHS);
			auths = new ArrayList<>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					OAuthInfo auth = new OAuthInfo();
					ReflectionUtils.fromJson(item, auth);
					auths.add(auth);
				}
			}
		}

		return auths;
	}
}
