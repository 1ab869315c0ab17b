/*
 * Copies the demoCamera object from the live-info reply into a LiveInfo via
 * ReflectionUtils.fromJson. It returns null when the code check fails or the object is missing.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LiveInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveInfoResp extends BaseResponse
{
	/**
	 * Also read by GetFriendVideoListResp when it picks the nested object of each dynamic.
	 */
	public static final String SQUARE_CAMERA = "demoCamera";
	/**
	 * Held in a field, so a later paser call on the same instance that skips the assignment
	 * returns the earlier LiveInfo.
	 */
	private LiveInfo mLiveInfo = null;
	
	public GetLiveInfoResp()
	{
		mobileStatKey = 0x11d6;
	}

	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException,
			JSONException 
	{
		if (paserCode(jsonResult))
		{
			JSONObject requestObject = new JSONObject(jsonResult);
			JSONObject dataObject = requestObject.optJSONObject(SQUARE_CAMERA);
			if (dataObject != null)
			{
				mLiveInfo = new LiveInfo();
				ReflectionUtils.fromJson(dataObject, mLiveInfo);
			}
		}
		return mLiveInfo;
	}

}
