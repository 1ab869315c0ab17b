/*
 * Turns a successful response into a list of TabAdsItem objects, one per element of the "tabItem"
 * JSON array, each filled by reflection. The list is created before any check, so a failed code
 * check or an unreadable array still returns a list, which may be empty. A body that is not valid
 * JSON still throws, because it is parsed outside the try block.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.TabAdsItem;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabAdsResp extends BaseResponse {

	private final static String TAB_ITEM = "tabItem";
	private final static String MUSIC = "music";

	@SuppressWarnings("unchecked")
    @Override
	public List<TabAdsItem> paser(String response)
			throws VideoGoNetSDKException, JSONException {
		// Created first so that every path returns a non-null list. A failed code check returns it
		// empty.
		List<TabAdsItem> list = new ArrayList<TabAdsItem>();
		if(paserCode(response)){
			JSONObject jsonObject = new JSONObject(response);
			try{
				// Throws JSONException when "tabItem" is missing or is not an array. The catch
				// below only logs it, so the caller gets an empty list.
				JSONArray jsonArray = jsonObject.getJSONArray(TAB_ITEM);
				for (int i = 0; i < jsonArray.length(); i++) {
					TabAdsItem tabAdsItem = new TabAdsItem();
					// If element i is not an object, the loop stops there and the catch keeps the
					// items already added. With three elements and a bad second one, the list
					// holds one item.
					ReflectionUtils.fromJson(jsonArray.getJSONObject(i), tabAdsItem);
					list.add(tabAdsItem);
				}
			}catch(JSONException e){
				LogUtil.debugLog("TabAdsResp", e.getMessage());
			}
		}
		return list;
	}

}
