/*
 * Reads the deviceConfigInfo section of a reply as a string and converts it to a DeviceConfigInfo
 * with Gson, returning null when paserCode rejects the reply.
 */
package com.videogo.restful.model.devicemgr;

import com.google.gson.Gson;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备配置信息
 * 
 */
public class DeviceSupportRep extends BaseResponse {
	private static final String DEVICE_CONFIGINFO = "deviceConfigInfo";

	@Override
	public Object paser(String json) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(json)) {
			JSONObject jsonObject = new JSONObject(json);
			// Gson, not ReflectionUtils, does this mapping, so DeviceConfigInfo fields are matched
			// by Gson's own rules and not by @Serializable names.
			Gson gson = new Gson();
			return gson.fromJson(jsonObject.optString(DEVICE_CONFIGINFO),
					DeviceConfigInfo.class);
		}
		return null;
	}

}
