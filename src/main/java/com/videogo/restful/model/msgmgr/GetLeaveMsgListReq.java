/*
 * Builds the left-message list query from a GetLeaveList. After the public parameters it adds
 * query type, reference time, page size and sender type. Input of another type gives null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetLeaveList;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取留言列表请求
 */
public class GetLeaveMsgListReq extends BaseRequest {

    public static final String URL = "/api/message/leaves/get";

    /**
     * 查询类型
     */
    public static final String QUERYTYPE = "queryType";

    /**
     * 查询参考时间
     */
    public static final String LASTTIME = "lastTime";

    /**
     * 每页大小
     */
    public static final String PAGESIZE = "pageSize";


    /**
     * 发送者类型
     */
    public static final String SENDERTYPE = "senderType";

    /**
     * Keeps the last GetLeaveList given to buidParams. Other input types leave it unchanged.
     */
    private GetLeaveList getLeaveList;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof GetLeaveList) {
            getLeaveList = (GetLeaveList) baseInfo;
            // String.valueOf renders the numeric fields as text, so if getSenderType returns 2,
            // the pair is senderType=2. lastTime is passed as given.
            nvps.add(new NameValuePair(QUERYTYPE, String.valueOf(getLeaveList.getQueryType())));
            nvps.add(new NameValuePair(LASTTIME, getLeaveList.getLastTime()));
            nvps.add(new NameValuePair(PAGESIZE, String.valueOf(getLeaveList.getPageSize())));
            nvps.add(new NameValuePair(SENDERTYPE, String.valueOf(getLeaveList.getSenderType())));
        } else {
            return null;
        }
        return nvps;
    }
}
