/*
 * Read-only pageStart and pageSize ints, both of which read 0 when unset.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/favorite/list request; GetSquareFavoriteListReq turns them into form pairs.
 */
public class GetFavoriteList extends BaseInfo {

    private int pageStart;
    private int pageSize;

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }
}
