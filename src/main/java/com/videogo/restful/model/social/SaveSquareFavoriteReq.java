/*
 * Builds the save-favorite parameters from a SquareFavoriteInfo, sending its squareId under the
 * videoId key and its type, both converted to strings.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareFavoriteInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class SaveSquareFavoriteReq extends BaseRequest {

    public static final String URL = "/api/square/favorite/save";

    private static final String VIDEO_ID = "videoId";
    private static final String TYPE = "type";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Unchecked cast: any info other than a SquareFavoriteInfo throws ClassCastException here.
        SquareFavoriteInfo squareFavoriteInfo = (SquareFavoriteInfo) info;
        nvps.add(new NameValuePair(VIDEO_ID, String.valueOf(squareFavoriteInfo.getSquareId())));
        nvps.add(new NameValuePair(TYPE, String.valueOf(squareFavoriteInfo.getType())));
        return nvps;
    }

}
