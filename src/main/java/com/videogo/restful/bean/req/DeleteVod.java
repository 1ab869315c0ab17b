/*
 * Holds only a public videoId String that callers assign directly.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/video/delete request; DeleteVodReq turns them into form pairs.
 */
public class DeleteVod extends BaseInfo {

    public String videoId;
}
