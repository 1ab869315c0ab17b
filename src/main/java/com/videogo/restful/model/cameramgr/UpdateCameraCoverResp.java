/*
 * Parses the cover update reply, returning the picPath string when paserCode accepts the body and
 * null otherwise.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCameraCoverResp extends BaseResponse{
    /**图片路径 */
    public static final String PICPATH = "picPath";
 
	public UpdateCameraCoverResp() {
		super();
		mobileStatKey=4302;
	}

	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		if(paserCode(content)){
			JSONObject object=new JSONObject(content);
			// optString avoids an exception when picPath is absent.
			return object.optString(PICPATH);
		}
		return null;
	}

}
