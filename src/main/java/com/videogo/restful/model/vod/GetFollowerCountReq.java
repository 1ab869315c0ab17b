/*
 * Builds the follower-count request from the public parameters alone, so any BaseInfo subtype is
 * accepted.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetFollowerCountReq extends BaseRequest
{
	public static final String URL = "/vod/api/followers/count";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		return nvps;
	}

}
