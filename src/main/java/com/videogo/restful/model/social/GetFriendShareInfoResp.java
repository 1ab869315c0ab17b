/*
 * Parses a friend-share detail response into a FriendShareInfoDetail. The shareInfo object is
 * mapped onto the bean by ReflectionUtils.fromJson. Then three arrays inside it, for friends,
 * cameras and devices, are each turned into a list of their own bean type and set on the same
 * detail object. An array missing from shareInfo leaves its list unset.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.FriendShareCameraInfo;
import com.videogo.restful.bean.resp.FriendShareDeviceInfo;
import com.videogo.restful.bean.resp.FriendShareInfoDetail;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendShareInfoResp extends BaseResponse {
	private static final String SHARE_INFO = "shareInfo";
	private static final String SHARE_FRIEND_LIST = "shareFriendList";
	private static final String SHARE_CAMERA_LIST = "shareCameraList";
	private static final String SHARE_DEVICE_LIST = "shareDeviceList";
	
	/**
	 * Returns null if paserCode fails. getJSONObject throws JSONException when shareInfo is
	 * missing, so that key is required, while the three lists are optional.
	 */
	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		if (paserCode(content)) {
			FriendShareInfoDetail detailInfo = new FriendShareInfoDetail();
			
			JSONObject object = new JSONObject(content);
			JSONObject jsonObject = object.getJSONObject(SHARE_INFO);
			ReflectionUtils.fromJson(jsonObject, detailInfo);
			
			JSONArray shareFriend = jsonObject.optJSONArray(SHARE_FRIEND_LIST);
			JSONObject friend = null;
			if(shareFriend != null) {
				List<FriendInfo> list = new ArrayList<FriendInfo>();
				for (int i = 0; i < shareFriend.length(); i++) {
					// Elements are read with optJSONObject, which returns null for a non-object
					// element instead of throwing, unlike the getJSONObject used by the other
					// responses here.
					friend = shareFriend.optJSONObject(i);
					FriendInfo friendInfo = new FriendInfo();
					ReflectionUtils.fromJson(friend, friendInfo);
					list.add(friendInfo);
				}
				detailInfo.setShareFriendList(list);
			}
			
			JSONArray shareCamera = jsonObject.optJSONArray(SHARE_CAMERA_LIST) ;
			if(shareCamera != null) {
				List<FriendShareCameraInfo> list = new ArrayList<FriendShareCameraInfo>();
				for (int i = 0; i < shareCamera.length(); i++) {
					JSONObject camera = shareCamera.optJSONObject(i);
					FriendShareCameraInfo cameraInfo = new FriendShareCameraInfo();
					ReflectionUtils.fromJson(camera, cameraInfo);
					list.add(cameraInfo);
				}
				detailInfo.setShareCameraList(list);
			}
			
			// Devices follow the same pattern. An empty array gives an empty list, not an unset
			// field.
			JSONArray shareDevice = jsonObject.optJSONArray(SHARE_DEVICE_LIST);
			if (shareDevice != null) {
				List<FriendShareDeviceInfo> list = new ArrayList<FriendShareDeviceInfo>();
				for (int i = 0; i < shareDevice.length(); i++) {
					JSONObject device = shareDevice.optJSONObject(i);
					FriendShareDeviceInfo deviceInfo = new FriendShareDeviceInfo();
					ReflectionUtils.fromJson(device, deviceInfo);
					list.add(deviceInfo);
				}
				detailInfo.setShareDeviceList(list);
			}
			
			return detailInfo;
		}
		return null;
	}

}
