/*
 * Builds the video-delete request by appending the DeleteVod's video id after the public
 * parameters.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeleteVod;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DeleteVodReq extends BaseRequest
{

	public static final String URL = "/vod/api/video/delete";
	private static final String VIDEO_ID = "videoId";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		// Input that is not a DeleteVod throws ClassCastException here, once the public parameters
		// are already in nvps.
		DeleteVod delete = (DeleteVod) info;
		nvps.add(new NameValuePair(VIDEO_ID, delete.videoId));
		return nvps;
	}

}
