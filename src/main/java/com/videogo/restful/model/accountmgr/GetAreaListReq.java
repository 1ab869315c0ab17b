/*
 * Builds the area list request, which sends only the common fields and returns nvps for any
 * BaseInfo subtype.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetAreaListReq extends BaseRequest {
    public static final String URL = "/api/area/list";


    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        return nvps;
    }

}
