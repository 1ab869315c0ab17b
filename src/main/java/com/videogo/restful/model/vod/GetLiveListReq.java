/*
 * Builds the live-list page request from GetLiveVideoListParams. It sends pageStart, pageSize and
 * orderBy, plus one more pair whose key depends on the ordering.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetLiveVideoListParams;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetLiveListReq extends BaseRequest
{
	public static final String URL = "/vod/api/live/playlists";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";
	private static final String HOT = "hot";
	private static final String CreateTime = "createtime";
	private static final String ORDERBY  = "orderBy";
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {

		addPublicParams(info);
		GetLiveVideoListParams param = (GetLiveVideoListParams) info;
		nvps.add(new NameValuePair(PAGE_START, String.valueOf(param.pageStart)));
		nvps.add(new NameValuePair(PAGE_SIZE, String.valueOf(param.pageSize)));
		nvps.add(new NameValuePair(ORDERBY, String.valueOf(param.orderBy)));
		// orderBy decides which key carries isTimeOrHot. With orderBy 2 and isTimeOrHot 5 the
		// pairs end orderBy=2, createtime=5, while orderBy 1 sends orderBy=1, hot=5. Any value
		// other than 2 takes the hot branch.
		if (param.orderBy == 2) {
			nvps.add(new NameValuePair(CreateTime, String.valueOf(param.isTimeOrHot)));
		}else {
			nvps.add(new NameValuePair(HOT, String.valueOf(param.isTimeOrHot)));
		}

		return nvps;
	}

}
