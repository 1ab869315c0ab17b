/*
 * Builds the request that clears the new-follower count. It sends only the public parameters, so
 * any BaseInfo subtype is accepted.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class ClearFollowerCountReq extends BaseRequest
{
	public static final String URL = "/vod/followers/new/clear";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		return nvps;
	}

}
