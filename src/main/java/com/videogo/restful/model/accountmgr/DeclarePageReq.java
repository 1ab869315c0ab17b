/*
 * Builds the loadImage request parameters: the common fields, then type from a DeclarePageInfo,
 * which is also kept in declarePageInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeclarePageInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DeclarePageReq extends BaseRequest {
    public static final String URL = "/api/config/loadImage";
    public static final String TYPE = "type";
    DeclarePageInfo declarePageInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        List<NameValuePair> ret = null;

        // Any other BaseInfo yields null, with the common fields already added to nvps.
        if (baseInfo instanceof DeclarePageInfo) {
            declarePageInfo = (DeclarePageInfo) baseInfo;

            // Concatenating with "" turns the type into text.
            nvps.add(new NameValuePair(TYPE, "" + declarePageInfo.getType()));
            ret = nvps;
        }
        return ret;
    }
}
