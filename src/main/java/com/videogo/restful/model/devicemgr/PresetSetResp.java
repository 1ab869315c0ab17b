/*
 * Maps the "Preset" object of an accepted response onto a new DevicePreset by reflection; a
 * rejected response gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 预置点设置解析类
 * 
 */
public class PresetSetResp extends BaseResponse {

	public static final String PRESET = "Preset";

	@Override
	public Object paser(String responseStr) throws VideoGoNetSDKException,
			JSONException {
		DevicePreset item = null;
		if (paserCode(responseStr)) {
			JSONObject object = new JSONObject(responseStr);
			// The key is matched case-sensitively with a capital P. getJSONObject throws when it
			// is absent, so that case does not return null.
			object = object.getJSONObject(PRESET);
			item = new DevicePreset();
			ReflectionUtils.fromJson(object, item);
		}
		return item;
	}

}
