/*
 * Parses the group list reply into a List of CameraGroup. paser checks the body with paserCode and
 * takes the groupList array. optCameraGroupList then turns each element into a CameraGroup through
 * ReflectionUtils.fromJson, keeping array order. Null is returned when paserCode rejects the body.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraGroup;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述:直播自定义分组列表相应</p>
 */

public class GetCameraGroupListResp extends BaseResponse {
	/**分组列表*/
	public static final String GROUP_LIST = "groupList";

	@Override
	public Object paser(String content) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(content)) {
			// getJSONArray throws JSONException when groupList is missing or not an array, unlike
			// optJSONArray.
			JSONArray jsonGroupList = new JSONObject(content).getJSONArray(GROUP_LIST);
			List<CameraGroup> groupList = optCameraGroupList(jsonGroupList);
			return groupList;
		}
		return null;
	}

	/**
	 * Returns an empty list for a null array, and one group per element otherwise, so a
	 * three-element array yields three groups.
	 */
	private List<CameraGroup> optCameraGroupList(JSONArray jsonGroupList) throws JSONException {
		List<CameraGroup> groupList = new ArrayList<CameraGroup>();
		if (jsonGroupList != null) {
			for (int i = 0; i < jsonGroupList.length(); i++) {
				JSONObject object = jsonGroupList.getJSONObject(i);
				CameraGroup group = new CameraGroup();
				ReflectionUtils.fromJson(object, group);
				groupList.add(group);
			}
		}
		return groupList;
	}
}
