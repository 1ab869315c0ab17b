/*
 * Builds parameters for the paged special-video endpoint at URL. Public parameters are always
 * added, and pageNo and pageSize are appended only when the passed info is a HotVideoInfo; any
 * other BaseInfo sends only the public ones.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.HotVideoInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetHotChannelReq extends BaseRequest {

    public static final String URL = "/api/square/video/special";

    private static final String PAGE_NO = "pageNo";
    private static final String PAGE_SIZE = "pageSize";

    private HotVideoInfo mHotVideoInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof HotVideoInfo) {
            mHotVideoInfo = (HotVideoInfo) baseInfo;
            // Page values are sent as decimal text, so pageNo 2 and pageSize 20 become "2" and
            // "20".
            nvps.add(new NameValuePair(PAGE_NO, mHotVideoInfo.getPageNo() + ""));
            nvps.add(new NameValuePair(PAGE_SIZE, mHotVideoInfo.getPageSize() + ""));
        }

        return nvps;
    }
}
