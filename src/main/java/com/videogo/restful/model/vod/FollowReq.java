/*
 * Builds the follow request from a Follow object. It sends the action and then the target user id,
 * both after the public parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.Follow;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class FollowReq extends BaseRequest
{

	public static final String URL = "/vod/api/followers";
	private static final String ACTION = "action";
	private static final String USER_ID = "userId";
		
	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		// info must be a Follow; any other subtype makes this cast throw ClassCastException.
		Follow follow = (Follow) info;
		nvps.add(new NameValuePair(ACTION, follow.action));
		nvps.add(new NameValuePair(USER_ID, follow.userId));
		return nvps;
	}

}
