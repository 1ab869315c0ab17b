/*
 * Builds the request for the stream-server list endpoint at URL, sending only the public
 * parameters added by addPublicParams and no request-specific fields.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetAllStreamServerReq extends BaseRequest {

    public static final String URL = "/api/cloud/streamServer/getAll";

    public GetAllStreamServerReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {

        addPublicParams(baseInfo);
        //只需要公共参数

        return nvps;
    }
}
