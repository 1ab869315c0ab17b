/*
 * Builds parameters for the token request at URL: the common fields plus count and featureCode
 * taken from a BatchGetTokens.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BatchGetTokens;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class BatchGetTokensReq extends BaseRequest {
    public static final String URL = "/api/user/token/get";

    /**
     * 接受请求个数
     */
    private static final String COUNT = "count";

    /**
     * 特征码
     */
    public static final String FEATURE_CODE = "featureCode";

    private BatchGetTokens batchGetTokens;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        List<NameValuePair> ret = null;
        // Any other BaseInfo yields null, although the common fields have already been added to
        // nvps.
        if (baseInfo instanceof BatchGetTokens) {
            batchGetTokens = (BatchGetTokens) baseInfo;

            // count is sent as its decimal text, for example 5 as "5".
            nvps.add(new NameValuePair(COUNT, Integer.toString(batchGetTokens.getCount())));
            nvps.add(new NameValuePair(FEATURE_CODE, batchGetTokens.getFeatureCode()));
            ret = nvps;
        }
        return ret;
    }
}
