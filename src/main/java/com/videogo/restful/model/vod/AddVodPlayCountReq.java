/*
 * Builds the play-count request by adding the video id from an AddVodPlayCount after the public
 * parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddVodPlayCount;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class AddVodPlayCountReq extends BaseRequest
{
	public static final String URL = "/vod/api/video/statplay";
	private static final String VIDEO_ID = "videoId";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		// A BaseInfo of any other type throws ClassCastException at this cast, once the public
		// parameters are already in nvps.
		AddVodPlayCount addVodPlayCount = (AddVodPlayCount) info;
		nvps.add(new NameValuePair(VIDEO_ID, addVodPlayCount.videoId));
		
		return nvps;
	}

}
