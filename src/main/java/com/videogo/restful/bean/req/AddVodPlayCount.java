/*
 * Carries only a video identifier, as a public String field that callers assign directly.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/video/statplay request; AddVodPlayCountReq turns them into form pairs.
 */
public class AddVodPlayCount extends BaseInfo {

    public String videoId;
}
