/*
 * Maps the clear reply to Boolean true when paserCode accepts it and false otherwise. Unlike its
 * siblings, it leaves mobileStatKey unset here.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class ClearFollowerCountResp extends BaseResponse
{

	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException, JSONException
	{
		boolean result = false;
		if (paserCode(jsonResult))
		{
			result = true;
		}
		return result;
	}

}
