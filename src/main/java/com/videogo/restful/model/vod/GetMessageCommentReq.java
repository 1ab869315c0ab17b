/*
 * Builds the unread-comments request with fixed paging: createtime "0" and pageSize "10" follow
 * the public parameters. info is used only by addPublicParams.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetMessageCommentReq extends BaseRequest
{

	public static final String URL = "/vod/api/comments/unread";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		nvps.add(new NameValuePair("createtime", "0"));
		nvps.add(new NameValuePair("pageSize", "10"));
		return nvps;
	}
}
