/*
 * Builds parameters for the square video search endpoint at URL. Public parameters are always
 * added, then keyWord, pageNo and pageSize are appended when the info passed is a
 * SquareSearchInfo; any other BaseInfo sends only the public ones.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareSearchInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetSquareSearchReq extends BaseRequest {

    public static final String URL = "/api/square/video/search";

    private static final String KEY_WORD = "keyWord";
    private static final String PAGE_NO = "pageNo";
    private static final String PAGE_SIZE = "pageSize";

    private SquareSearchInfo mSquareSearchInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof SquareSearchInfo) {
            mSquareSearchInfo = (SquareSearchInfo) baseInfo;
            // The key word is passed exactly as getKeyWord returns it, while the page values are
            // converted to decimal text, so pageNo 1 becomes "1".
            nvps.add(new NameValuePair(KEY_WORD, mSquareSearchInfo.getKeyWord()));
            nvps.add(new NameValuePair(PAGE_NO, mSquareSearchInfo.getPageNo() + ""));
            nvps.add(new NameValuePair(PAGE_SIZE, mSquareSearchInfo.getPageSize() + ""));
        }

        return nvps;
    }
}
