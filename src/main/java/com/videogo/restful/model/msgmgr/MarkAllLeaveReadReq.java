/*
 * Builds the mark-all-read request from the public parameters alone; the baseInfo passed in is
 * used only by addPublicParams, whatever its type.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 全部留言置为已读，请求类：只有公共参数
 */
public class MarkAllLeaveReadReq extends BaseRequest {

    public static final String URL = "/api/message/leaves/readAll";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        return nvps;
    }
}
