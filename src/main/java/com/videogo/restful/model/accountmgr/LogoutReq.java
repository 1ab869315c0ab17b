/*
 * Logout request carrying only the shared public parameters that addPublicParams places in the
 * inherited nvps. The argument is handed on without a type check.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 登出请求
 * @ClassName LogoutReq
 */
public class LogoutReq extends BaseRequest {
    /**
     * 登出
     */
    public static final String URL = "/api/user/logout";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        return nvps;
    }

}
