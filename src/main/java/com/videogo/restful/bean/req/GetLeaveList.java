/*
 * Mutable leave-message query made of a lastTime String, a page size, a query type and a sender
 * type.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/message/leaves/get request; GetLeaveMsgListReq turns them into form pairs.
 */
public class GetLeaveList extends BaseInfo {

    /**
     * Only lastTime is a reference and can be null; the three int filters read 0 until their
     * setters run.
     */
    private String lastTime;
    private int pageSize;
    private int queryType;
    private int senderType;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }
}
