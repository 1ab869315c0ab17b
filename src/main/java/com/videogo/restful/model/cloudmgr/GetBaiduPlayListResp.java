/*
 * Parses the playlist response into a list of BaiduPlayInfo, filling each from one element of the
 * data array through ReflectionUtils.fromJson. When paserCode rejects the string the result is
 * null; when data is missing or not an array the result is an empty list. A non-object element
 * makes getJSONObject throw and ends the parse.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BaiduPlayInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBaiduPlayListResp extends BaseResponse {
	public static final String DATA = "data";

	@Override
	public Object paser(String str) throws VideoGoNetSDKException, JSONException {

		List<BaiduPlayInfo> infos = null;

		if (paserCode(str)) {
			JSONObject json = new JSONObject(str);
			JSONArray dataJson = json.optJSONArray(DATA);
			infos = new ArrayList<BaiduPlayInfo>();
			if(dataJson !=null){
				for (int i = 0 ;i < dataJson.length();i++){
					JSONObject playInfoJson = dataJson.getJSONObject(i);
					BaiduPlayInfo playInfo = new BaiduPlayInfo();
					ReflectionUtils.fromJson(playInfoJson, playInfo);
					infos.add(playInfo);
				}
			}
		}
		return infos;
	}
}
