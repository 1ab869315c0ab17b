/*
 * Parses the defence mode switch reply into a HashMap from each retMap key to its value plus
 * 100000, or returns null when paserCode rejects the body.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述:设置镜头设备撤/布防模式相应</p>
 */

public class SwitchCameraGroupDefenceModeResp extends BaseResponse {
	/**结果*/
	public static final String RETMAP = "retMap";

	@Override
	public Object paser(String content) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(content)) {
			// getJSONObject throws JSONException when retMap is missing or not an object.
			JSONObject object = new JSONObject(content).getJSONObject(RETMAP);
			Iterator<String> iterator = object.keys();
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// optInt yields 0 for a missing or non-numeric value, so 7 maps to 100007 and "x"
				// maps to 100000.
				Integer value = 100000 + object.optInt(key);
				map.put(key, value);
			}
			return map;
		}
		return null;
	}
	
}
