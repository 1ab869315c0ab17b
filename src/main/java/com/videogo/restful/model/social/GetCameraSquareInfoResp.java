/*
 * Maps the squareCamera object of a successful square-info response onto a SquareCameraInfo
 * through ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCameraInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraSquareInfoResp extends BaseResponse {

	public static final String SQUARE_CAMERA = "squareCamera";

	public GetCameraSquareInfoResp() {
		super();
		mobileStatKey = 4571;
	}

	/**
	 * Returns null in two cases: paserCode failed, or the body has no squareCamera object, since
	 * optJSONObject returns null for a missing or non-object value.
	 */
	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		if (paserCode(content)) {
			JSONObject object = new JSONObject(content);
			JSONObject squareCamera = object.optJSONObject(SQUARE_CAMERA);
			if (squareCamera != null) {
				SquareCameraInfo cameraInfo = new SquareCameraInfo();
				ReflectionUtils.fromJson(squareCamera, cameraInfo);
				return cameraInfo;
			}
		}
		return null;
	}
}
