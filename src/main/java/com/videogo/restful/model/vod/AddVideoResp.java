/*
 * Reports whether the add-video reply passed paserCode, as a Boolean: true when it passes and
 * false otherwise.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class AddVideoResp extends BaseResponse
{
	public AddVideoResp()
	{
		// Inherited statistics key for this response; it differs from the 0x11d6 set by
		// DeleteVodResp and FollowResp.
		mobileStatKey = 0x1326;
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
