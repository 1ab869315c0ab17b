/*
 * Builds the parameters for fetching one leave message: the public ones first, then messageId
 * taken from a GetSingleMsg.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSingleMsg;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取单条留言，请求类
 */
public class GetSingleMsgReq extends BaseRequest {

    public static final String URL = "/api/message/leave/get";

    public static final String MESSAGEID = "messageId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // Any other BaseInfo makes the method return null, even though addPublicParams has already
        // run on nvps.
        if (baseInfo instanceof GetSingleMsg) {
            nvps.add(new NameValuePair(MESSAGEID, ((GetSingleMsg) baseInfo).getMessageId()));
            return nvps;
        }
        return null;
    }
}
