/*
 * Turns a successful all-share response into one GetAllShareResp that holds the weixinShares
 * items, the invite entries and the square-camera record. paser first checks the status with the
 * inherited paserCode, and only if that passes is the body parsed as JSON. Each section is filled
 * onto a new bean through ReflectionUtils.fromJson. A section missing from the JSON is skipped,
 * and its setter is never called.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.GetAllShareResp;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.bean.resp.ShareCameraItem;
import com.videogo.restful.bean.resp.SquareCameraInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraAllShareResp extends BaseResponse {

	public static final String INVITE_INFOS = "inviteInfos";
	public static final String WEIXIN_SHARES = "weixinShares";
	public static final String SQUARE_CAMERA = "squareCamera";

	public GetCameraAllShareResp() {
		super();
		mobileStatKey = 4557;
	}

	/**
	 * Returns null when paserCode fails. optJSONArray and optJSONObject return null for a missing
	 * key, so a body with none of the three keys yields an empty GetAllShareResp, not null.
	 */
	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		if (paserCode(content)) {
			JSONObject object = new JSONObject(content);
			GetAllShareResp resp = new GetAllShareResp();
			JSONArray weixinShares = object.optJSONArray(WEIXIN_SHARES);
			if (weixinShares != null) {
				List<ShareCameraItem> list = new ArrayList<>();
				// getJSONObject throws JSONException if an array element is not an object, and
				// that ends the whole parse.
				for (int i = 0; i < weixinShares.length(); i++) {
					JSONObject item = weixinShares.getJSONObject(i);
					ShareCameraItem shareCameraItem = new ShareCameraItem();
					ReflectionUtils.fromJson(item, shareCameraItem);
					list.add(shareCameraItem);
				}
				resp.setWeixinShares(list);
			}
			JSONArray inviteInfos = object.optJSONArray(INVITE_INFOS);
			if (inviteInfos != null) {
				List<InviteInfo> list = new ArrayList<>();
				for (int i = 0; i < inviteInfos.length(); i++) {
					JSONObject item = inviteInfos.getJSONObject(i);
					InviteInfo shareCameraItem = new InviteInfo();
					ReflectionUtils.fromJson(item, shareCameraItem);
					list.add(shareCameraItem);
				}
				resp.setInviteInfos(list);
			}
			JSONObject squareCamera = object.optJSONObject(SQUARE_CAMERA);
			if (squareCamera != null) {
				SquareCameraInfo cameraInfo = new SquareCameraInfo();
				ReflectionUtils.fromJson(squareCamera, cameraInfo);
				resp.setSquareCamera(cameraInfo);
			}
			return resp;
		}
		return null;
	}
}
