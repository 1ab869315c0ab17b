/*
 * Paging parameters for a special-video list: a page number and a page size, both read-only ints
 * that default to 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/video/special request; GetHotChannelReq turns them into form pairs.
 */
public class HotVideoInfo extends BaseInfo {

    private int pageNo;
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
