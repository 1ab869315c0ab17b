/*
 * Reads unread counts from the reply's message object into a single MessageCount that the instance
 * keeps. It returns that object whether or not paserCode accepts the reply.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.MessageCount;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCountResp extends BaseResponse
{
	private MessageCount mMessageCount = new MessageCount();
	
	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(jsonResult))
		{
			JSONObject jsonObj = new JSONObject(jsonResult);
			JSONObject messageObj = jsonObj.optJSONObject("message");
			// Keys "1" to "4" match the type list sent by GetMessageCountReq. They fill the
			// comment, unshelve, live and system counts in that order, and a missing key gives 0.
			mMessageCount.mCommentCount = messageObj.optInt("1");
			mMessageCount.mUnshelveCount = messageObj.optInt("2");
			mMessageCount.mLiveCount = messageObj.optInt("3");
			mMessageCount.mSystemCount = messageObj.optInt("4");
		}
		return mMessageCount;
	}

}
