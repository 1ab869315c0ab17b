/*
 * Builds the parameters for marking one leave message read: addPublicParams runs first, so
 * messageId follows the public ones in nvps.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.MarkLeaveReadMsg;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 留言置为已读，请求类
 */
public class MarkLeaveReadReq extends BaseRequest {

    public static final String URL = "/api/message/leave/read";

    public static final String MESSAGEID = "messageId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // A baseInfo that is not a MarkLeaveReadMsg gets null back, not a list without messageId.
        if (baseInfo instanceof MarkLeaveReadMsg) {
            nvps.add(new NameValuePair(MESSAGEID, ((MarkLeaveReadMsg) baseInfo).getMessageId()));
            return nvps;
        }
        return null;
    }
}
