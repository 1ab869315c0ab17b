/*
 * Builds the request for the user's own video pages using GetFriendVideoListParams. pageStart,
 * pageSize and createtime follow the public parameters as text.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetFriendVideoListParams;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetMyVideoListReq extends BaseRequest
{

	public static final String URL = "/vod/api/video/my/playlists";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";
	private static final String CreateTime = "createtime";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		// info must be a GetFriendVideoListParams, the same type GetFriendVideoListReq reads, so
		// one params object fits both endpoints. Any other type throws ClassCastException.
		GetFriendVideoListParams param = (GetFriendVideoListParams) info;
		nvps.add(new NameValuePair(PAGE_START, String.valueOf(param.pageStart)));
		nvps.add(new NameValuePair(PAGE_SIZE, String.valueOf(param.pageSize)));
		nvps.add(new NameValuePair(CreateTime, String.valueOf(param.createtime)));

		return nvps;
	}

}
