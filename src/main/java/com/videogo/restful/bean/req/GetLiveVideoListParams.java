/*
 * Four public ints for paging and ordering, assigned directly and read back as whatever numbers
 * the caller chose.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/live/playlists request; GetLiveListReq turns them into form pairs.
 */
public class GetLiveVideoListParams extends BaseInfo {

    public int pageStart;
    public int pageSize;
    public int orderBy;
    public int isTimeOrHot;
}
