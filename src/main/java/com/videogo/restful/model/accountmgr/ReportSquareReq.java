/*
 * Builds parameters for the square report call at URL. After the public parameters, it appends the
 * square id, the report content and the reporter's contact from a ReportSquareInfo. Any other
 * BaseInfo type returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ReportSquareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 广场上报
 */
public class ReportSquareReq extends BaseRequest {

    public static final String URL      = "/api/square/report/save";
    public static final String SQUARE_ID="squareId";
    public static final String CONTENT="content";
    public static final String REPORTER_CONTACT="reporterContact";


    /**
     * Package-private; it keeps the last ReportSquareInfo passed in until the next successful
     * call.
     */
    ReportSquareInfo reportSquareInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        // Added before the type check, so it takes effect even on the null path.
        addPublicParams(baseInfo);

        if(baseInfo instanceof ReportSquareInfo){
            reportSquareInfo = (ReportSquareInfo)baseInfo;
        }else {
            return null;
        }
        // The square id is sent as its text form through string concatenation.
        nvps.add(new NameValuePair(SQUARE_ID, ""+reportSquareInfo.getSquareId()));
        nvps.add(new NameValuePair(CONTENT, reportSquareInfo.getContent()));
        nvps.add(new NameValuePair(REPORTER_CONTACT, reportSquareInfo.getReporterContact()));
        return nvps;
    }
}
