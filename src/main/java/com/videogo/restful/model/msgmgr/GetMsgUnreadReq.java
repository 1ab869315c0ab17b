/*
 * Requests the unread message count using only the public parameters. buidParams accepts any
 * BaseInfo, does no type check and adds nothing else.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 统计设备消息未读数
 */
public class GetMsgUnreadReq extends BaseRequest {

    public static final String URL = "/api/message/unreadCount";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        return nvps;
    }
}
