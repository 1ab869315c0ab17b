/*
 * Builds the unread-count request, asking for the four message types "1,2,3,4" in one call after
 * the public parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetMessageCountReq extends BaseRequest
{

	public static final String URL = "/vod/api/message/unreadCount";
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		nvps.add(new NameValuePair("type", "1,2,3,4"));
		return nvps;
	}

}
