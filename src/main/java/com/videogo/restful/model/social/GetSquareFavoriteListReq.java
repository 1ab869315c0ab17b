/*
 * Builds the form parameters for the favorite-video list query: whatever addPublicParams adds,
 * followed by pageStart and pageSize, both turned into decimal strings.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetFavoriteList;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 收藏视频列表查询
 *
 */
public class GetSquareFavoriteListReq extends BaseRequest {

    public static final String URL = "/api/square/favorite/list";
    private static final String PAGE_START = "pageStart";
    private static final String PAGE_SIZE = "pageSize";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // The cast has no type check, so info must be a GetFavoriteList; any other BaseInfo fails
        // here with ClassCastException.
        GetFavoriteList getFavoriteList = (GetFavoriteList) info;
        nvps.add(new NameValuePair(PAGE_START, String.valueOf(getFavoriteList.getPageStart())));
        nvps.add(new NameValuePair(PAGE_SIZE, String.valueOf(getFavoriteList.getPageSize())));
        return nvps;
    }

}
