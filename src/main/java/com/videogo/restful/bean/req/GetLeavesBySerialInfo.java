/*
 * Mutable leave-message query tied to one device serial, adding a leaveMessageType to the
 * lastTime, page size, query type and sender type that GetLeaveList also carries.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/message/leaves/getBySerial request; GetLeavesBySerialReq turns them into form pairs.
 */
public class GetLeavesBySerialInfo extends BaseInfo {

    private int queryType;
    private String lastTime;
    private int pageSize;
    /**
     * serial is a plain String with no check, and setSerial accepts null.
     */
    private String serial;
    /**
     * leaveMessageType and senderType are ints, so 0 is both their unset state and a value a
     * caller could choose on purpose.
     */
    private int leaveMessageType;
    private int senderType;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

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

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getLeaveMessageType() {
        return leaveMessageType;
    }

    public void setLeaveMessageType(int leaveMessageType) {
        this.leaveMessageType = leaveMessageType;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }
}
