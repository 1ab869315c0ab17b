/*
 * Builds the alarm-list query from a GetAlarmList: the public parameters first, then query type, a
 * reference time and page size. A different BaseInfo type returns null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetAlarmList;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取告警消息列表
 */
public class GetAlarmListReq extends BaseRequest {
    public static final String URL = "/api/message/alarms/get";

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
     * Keeps the last GetAlarmList passed to buidParams. Other input types leave it unchanged.
     */
    private GetAlarmList getAlarmList;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof GetAlarmList) {
            getAlarmList = (GetAlarmList) baseInfo;
            // Query type and page size become text by concatenation with "", so a page size of 10
            // is sent as "10". lastTime goes through unchanged.
            nvps.add(new NameValuePair(QUERYTYPE, "" + getAlarmList.getQueryType()));
            nvps.add(new NameValuePair(LASTTIME, getAlarmList.getLastTime()));
            nvps.add(new NameValuePair(PAGESIZE, "" + getAlarmList.getPageSize()));
        } else {
            return null;
        }
        return nvps;
    }
}
