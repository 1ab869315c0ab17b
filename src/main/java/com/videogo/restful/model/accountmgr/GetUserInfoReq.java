/*
 * Request for the user-info endpoint: it sends only the shared public parameters that
 * addPublicParams puts into the inherited nvps list, and adds no fields of its own.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取用户信息请求
 * @ClassName GetUserInfoReq
 */
public class GetUserInfoReq extends BaseRequest {
    /**
     * url
     */
    public static final String URL = "/api/user/get";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        return nvps;
    }

}
