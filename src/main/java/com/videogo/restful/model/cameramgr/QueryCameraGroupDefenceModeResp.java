/*
 * Parses the defence mode query reply. When paserCode accepts the body, its defence object and a
 * new CameraGroupDefenceMode are passed to ReflectionUtils.fromJson, and that mode is returned;
 * otherwise the result is null.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraGroupDefenceMode;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述:查询镜头设备撤/布防模式相应</p>
 */

public class QueryCameraGroupDefenceModeResp extends BaseResponse {
	/**模式*/
	public static final String DEFENCE = "defence";

	@Override
	public Object paser(String content) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(content)) {
			// A missing or non-object defence entry makes getJSONObject throw JSONException.
			JSONObject object = new JSONObject(content).getJSONObject(DEFENCE);
			CameraGroupDefenceMode mode = new CameraGroupDefenceMode();
			ReflectionUtils.fromJson(object, mode);
			return mode;
		}
		return null;
	}
	
}
