/*
 * Builds the parameter list for the square banner endpoint at URL. Only the public parameters
 * added by addPublicParams are sent, and the inherited nvps list is returned.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetHotBannerReq extends BaseRequest {

    public static final String URL = "/api/square/video/banner";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);

        return nvps;
    }
}
