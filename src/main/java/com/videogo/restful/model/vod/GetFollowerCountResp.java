/*
 * Reads newCount and totalCount from the reply into a single FollowerCount, which the instance
 * keeps and returns.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.FollowerCount;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowerCountResp extends BaseResponse
{
	private static final String NEW_COUNT = "newCount";
	private static final String TOTAL_COUNT = "totalCount";
	/**
	 * Created once per response object, so paser returns this same object on every call. That
	 * includes calls where paserCode fails, which leave whatever counts the object already held.
	 */
	private FollowerCount mFollowerCount = new FollowerCount();
	
	public GetFollowerCountResp()
	{
		mobileStatKey = 0x11d6;
	}

	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(jsonResult))
		{
			JSONObject jsonObj = new JSONObject(jsonResult);
			// optInt turns a missing or non-numeric count into 0.
			mFollowerCount.mNewCount = jsonObj.optInt(NEW_COUNT);
			mFollowerCount.mTotalCount = jsonObj.optInt(TOTAL_COUNT);
		}
		return mFollowerCount;
	}

}
