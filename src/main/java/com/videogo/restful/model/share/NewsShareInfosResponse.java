/*
 * Parses the shareInfos array of the new-share reply into a list of NewShareInfo beans, copying
 * six fields by hand with the opt getters. The result is never null: a rejected reply or a missing
 * array gives an empty list.
 */
package com.videogo.restful.model.share;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.share.NewShareInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsShareInfosResponse extends BaseResponse {

	@Override
	public Object paser(String params) throws VideoGoNetSDKException, JSONException {
		List<NewShareInfo> newsShareInfo = new ArrayList<>();
		if (paserCode(params)) {
			JSONArray jsonArray = new JSONObject(params).optJSONArray("shareInfos");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject yields null for an element that is not an object, and such
					// elements are skipped instead of failing the parse, so the list can be
					// shorter than the array.
					JSONObject jObject = jsonArray.optJSONObject(i);
					if (jObject != null) {
						NewShareInfo shareInfo = new NewShareInfo();
						shareInfo.setShareId(jObject.optLong("shareId"));
						shareInfo.setSubSerial(jObject.optString("subSerial"));
						shareInfo.setDeviceName(jObject.optString("deviceName"));
						shareInfo.setDevicePic(jObject.optString("devicePic"));
						shareInfo.setShareTime(jObject.optString("shareTime"));
						shareInfo.setOwner(jObject.optString("owner"));
						newsShareInfo.add(shareInfo);
					}
				}
			}
		}
		return newsShareInfo;
	}

}
