/*
 * Builds the notice request parameters: the common fields plus clientRatio from a GetNoticeInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetNoticeInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取公告信息request
 */
public class GetNoticeInfoReq extends BaseRequest {
    /**
     * 地址
     */
    public static final String URL = "/api/user/notices/get";
    /**
     * clientRatio字段
     */
    private static final String CLIENT_RATIO = "clientRatio";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        List<NameValuePair> ret = null;
        // Any other BaseInfo yields null, with the common fields already in nvps.
        if (baseInfo instanceof GetNoticeInfo) {
        	// clientRatio is added as the getter returns it, with no conversion.
        	nvps.add(new NameValuePair(CLIENT_RATIO, ((GetNoticeInfo) baseInfo).getClientRatio()));
            ret = nvps;
        }
        return ret;
    }
}
