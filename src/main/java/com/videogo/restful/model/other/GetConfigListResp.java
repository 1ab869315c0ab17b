/*
 * Turns the config list response into a list of ConfigInfo. paser lets paserCode check the reply,
 * then optConfigInfoList fills one ConfigInfo by reflection from each entry of the configInfo
 * array and filters the results.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.ConfigInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigListResp extends BaseResponse {

	public static final String CONFIGINFO = "configInfo";

	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {
		if (paserCode(json)) {
			// getJSONArray throws JSONException if configInfo is missing, so a passing code with
			// no array fails rather than giving an empty list.
			return optConfigInfoList(new JSONObject(json).getJSONArray(CONFIGINFO));
		}
		return null;
	}


	/**
	 * Never returns null, and a null array gives an empty list. For entries with client types 337,
	 * 1 and 337, the result holds the first and third entries.
	 */
	public static List<ConfigInfo> optConfigInfoList(JSONArray jSONArray) throws JSONException {
		List<ConfigInfo> list  = new ArrayList<ConfigInfo>();
		if (jSONArray != null) {
			for (int i = 0; i < jSONArray.length(); i++) {
				ConfigInfo configInfo = new ConfigInfo();
				ReflectionUtils.fromJson(jSONArray.getJSONObject(i), configInfo);
				// 只保留客户端类型为337的配置
				if (configInfo.getClientType() == 337) {
					list.add(configInfo);
				}
			}
		}
		return list;
	}

}
