/*
 * Holds squareId as a public String, although CameraShareInfo and DeleteSquareShare keep squareId
 * as an int.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/live/get request; GetLiveInfoReq turns them into form pairs.
 */
public class GetLiveInfo extends BaseInfo {

    public String squareId;
}
