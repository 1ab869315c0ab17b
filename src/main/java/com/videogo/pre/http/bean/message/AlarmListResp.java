/*
 * Alarm list response: BaseResp plus two alarm counters and the list of AlarmItem entries, all as
 * public fields.
 */
package com.videogo.pre.http.bean.message;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.AlarmItem;

import java.util.List;

/**
 * 获得服务器alarm列表返回实体
 */
public class AlarmListResp extends BaseResp {
    /**
     * 报警总数
     */
    public int recvCount;

    /**
     * 总未读条数
     */
    public int totalCount;

    public List<AlarmItem> alarms;
}
