/*
 * Maps the delete reply to Boolean true when paserCode accepts it and false otherwise. The
 * constructor sets the shared 0x11d6 statistics key.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class DeleteVodResp extends BaseResponse
{
	public DeleteVodResp()
	{
		mobileStatKey = 0x11d6;
	}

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
