/*
 * One page of leave messages with a received count and a total count. Only the list is readable
 * through a getter; both counts start at 0.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that GetLeaveMsgListResp reads from the server reply.
 */
public class LeaveData {

    private List<LeaveItem> leaveItems;
    private int recvCount;
    private int totalCount;

    public List<LeaveItem> getLeaveItems() {
        return leaveItems;
    }

    public void setLeaveItems(List<LeaveItem> leaveItems) {
        this.leaveItems = leaveItems;
    }

    public void setRecvCount(int recvCount) {
        this.recvCount = recvCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
