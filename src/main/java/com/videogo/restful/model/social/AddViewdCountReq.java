/*
 * Builds parameters for the square view-count increment: the public parameters plus videoId taken
 * from an AddViewdCountInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddViewdCountInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 广场直播视频观看次数增加请求类
 * 
 */

public class AddViewdCountReq extends BaseRequest {

    // 广场直播视频观看次数增加URL
    public static final String URL = "/api/square/addViewdCount";

    private static final String VIDEO_ID = "videoId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
	addPublicParams(info);
	// The cast is unchecked, so any other BaseInfo subtype throws ClassCastException.
	AddViewdCountInfo req = (AddViewdCountInfo) info;
	nvps.add(new NameValuePair(VIDEO_ID, "" + req.getVideoId()));
	return nvps;
    }
}
