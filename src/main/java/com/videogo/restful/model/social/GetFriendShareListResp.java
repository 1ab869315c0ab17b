/*
 * Parses the shareList array of a successful response into an ArrayList of FriendShareInfo,
 * mapping each element with ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.FriendShareInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendShareListResp extends BaseResponse {
	private static final String SHARE_LIST = "shareList";
	
	/**
	 * Returns null both when paserCode fails and when shareList is absent. An empty array returns
	 * an empty list, so a caller can tell a missing key apart from having no shares.
	 */
	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		if (paserCode(content)) {
			JSONObject object = new JSONObject(content);
			JSONArray shareList = object.optJSONArray(SHARE_LIST);
			if(shareList != null){
				ArrayList<FriendShareInfo> friendShareList = new ArrayList<FriendShareInfo>();
				FriendShareInfo friendShareInfo = null;
				for (int i = 0; i < shareList.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object.
					JSONObject item = shareList.getJSONObject(i);
					friendShareInfo = new FriendShareInfo();
					ReflectionUtils.fromJson(item, friendShareInfo);
					friendShareList.add(friendShareInfo);
				}
				return friendShareList;
			}
			
		}
		return null;
	}

}
