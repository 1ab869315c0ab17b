/*
 * Builds the parameter list for the like request on the statfavour path. The shared public
 * parameters are added first, then the videoId read from the request bean.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.VodLike;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * <p>
 * File: VodLikeReq.java
 * </p>
 * <p>
 * Description: 喜欢片段
 * </p>
 * 
 */
public class VodLikeReq extends BaseRequest {
    public static final String URL = "/vod/api/square/statfavour";
    private static final String VIDEO_ID = "videoId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {

        addPublicParams(baseInfo);
        // The cast requires the caller to pass a VodLike; any other BaseInfo subclass throws
        // ClassCastException here.
        final VodLike vodLikeInfo = (VodLike) baseInfo;
        nvps.add(new NameValuePair(VIDEO_ID, vodLikeInfo.videoId));
        return nvps;
    }
}
