/*
 * Builds parameters for removing a square favorite: the public parameters plus favoritesId taken
 * from a SquareFavoriteInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareFavoriteInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 广场删除喜欢操作请求类
 * 
 */

public class DelSquareFavoriteReq extends BaseRequest {

    // 广场删除喜欢操作URL
    public static final String URL = "/api/square/favorite/del";

    /**
     * The wire name is favoritesId, with an s, though the bean getter is getFavoriteId.
     */
    private static final String FAVORITEID = "favoritesId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
	addPublicParams(info);
	SquareFavoriteInfo req = (SquareFavoriteInfo) info;
	nvps.add(new NameValuePair(FAVORITEID, req.getFavoriteId()));
	return nvps;
    }
}
