/*
 * Parses the accept-share reply into an AcceptShareInfo holding one DeviceItem and a list of
 * CameraItem, filling each bean by reflection from the matching JSON object. It never returns
 * null: a reply rejected by paserCode gives a fresh AcceptShareInfo on which neither setter has
 * been called.
 */
package com.videogo.restful.model.share;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.bean.resp.share.AcceptShareInfo;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptShareInfoResponse extends BaseResponse {

	@Override
	public Object paser(String params) throws VideoGoNetSDKException, JSONException {
		AcceptShareInfo info = new AcceptShareInfo();
		if (paserCode(params)) {
			LogUtil.debugLog("AcceptShareInfoResponse >>> ", params);
			JSONObject jso = new JSONObject(params);
			DeviceItem deviceInfo = new DeviceItem();
			List<CameraItem> cameraItems = new ArrayList<>();
			ReflectionUtils.fromJson(jso.optJSONObject("deviceInfo"), deviceInfo);
			// A missing cameraInfos array leaves the camera list empty rather than null, while an
			// element that is not an object makes getJSONObject throw JSONException.
			JSONArray cameraArray = jso.optJSONArray("cameraInfos");
			if (cameraArray != null) {
				for (int i = 0; i < cameraArray.length(); i++) {
					CameraItem item = new CameraItem();
					ReflectionUtils.fromJson(cameraArray.getJSONObject(i), item);
					cameraItems.add(item);
				}
			}
			info.setCameraInfos(cameraItems);
			info.setDeviceInfo(deviceInfo);
		}
		return info;
	}
}
