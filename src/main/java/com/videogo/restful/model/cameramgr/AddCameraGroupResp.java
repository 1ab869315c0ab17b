/*
 * Parses the add-group reply. When paserCode accepts the body, its cameraGroup object and a new
 * CameraGroup are passed to ReflectionUtils.fromJson, and that group is returned; otherwise the
 * result is null.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraGroup;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述:添加自定义分组相应</p>
 */

public class AddCameraGroupResp extends BaseResponse {
	private static final String CAMERA_GROUP = "cameraGroup";

	@Override
	public Object paser(String content) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(content)) {
			// getJSONObject throws JSONException if cameraGroup is absent or is not an object.
			JSONObject object = new JSONObject(content).getJSONObject(CAMERA_GROUP);
			CameraGroup group = new CameraGroup();
			ReflectionUtils.fromJson(object, group);
			return group;
		}
		return null;
	}

}
