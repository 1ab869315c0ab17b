/*
 * Converts the ad array of a successful reply into AdvertisementInfo objects. Plain fields are
 * filled by reflection, then adUrl and ec become string lists and es becomes a map from each key
 * to its string list. ec and es are also kept as their raw JSON text.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AdvertisementInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdInfoResp extends BaseResponse {

	private static final String AD = "ad";
	private static final String AD_URL = "adUrl";
	private static final String EC = "ec";
	private static final String ES = "es";
	
	@Override
	public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
		List<AdvertisementInfo> advertisementInfos = null;
		if (this.paserCode(respString)) {
			JSONObject jsonObject = new JSONObject(respString);
			JSONArray adArry = jsonObject.optJSONArray(AD);
			advertisementInfos = new ArrayList<AdvertisementInfo>();
			for(int i = 0; i < adArry.length(); i++){
				JSONObject adJason = adArry.getJSONObject(i);
				AdvertisementInfo adInfo = new AdvertisementInfo();
				ReflectionUtils.fromJson(adJason, adInfo);
				JSONArray adUrlArr = adJason.optJSONArray(AD_URL);
				// A missing or non-array adUrl becomes an empty list instead of null.
				adInfo.setAdUrl(adUrlArr == null ? new ArrayList<String>() : convertJsonArrayToList(adUrlArr));
				JSONArray ecArr = adJason.optJSONArray(EC);
				// The raw text is stored alongside the parsed list.
				adInfo.setEcRaw(ecArr.toString());
				adInfo.setEc(convertJsonArrayToList(ecArr));
				
				JSONObject esJason = adJason.optJSONObject(ES);
				adInfo.setEsRaw(esJason.toString());
				// Each key of es becomes a map entry. The map is a HashMap, so key order from the
				// JSON is not kept.
				Iterator<String> iterator = esJason.keys();
				Map<String, List<String>> es = new HashMap<String, List<String>>();
				while(iterator.hasNext()) {
					String eventType = iterator.next();
					JSONArray esArr = esJason.optJSONArray(eventType);
					es.put(eventType, convertJsonArrayToList(esArr));
				}
				adInfo.setEs(es);
				advertisementInfos.add(adInfo);
			}
		}
		return advertisementInfos;
	}
	
	/**
	 * Copies each element by index through optString, giving a new list of the same length.
	 */
	private List<String> convertJsonArrayToList(JSONArray jsonArray) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.optString(i));
		}
		return list;
	}
}
