/*
 * Builds the single-live request by sending the squareId of a GetLiveInfo after the public
 * parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetLiveInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetLiveInfoReq extends BaseRequest
{
	public static final String URL  = "/vod/api/live/get";
	private static final String SQUARE_ID = "squareId";
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		// info must be a GetLiveInfo; any other subtype throws ClassCastException here.
		GetLiveInfo getLiveInfo = (GetLiveInfo) info;
		nvps.add(new NameValuePair(SQUARE_ID, getLiveInfo.squareId));
		return nvps;
	}

}
