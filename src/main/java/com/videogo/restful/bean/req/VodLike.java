/*
 * Holds one video id in a public field with no accessors.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/square/statfavour request; VodLikeReq turns them into form pairs.
 */
public class VodLike extends BaseInfo {

    public String videoId;
}
