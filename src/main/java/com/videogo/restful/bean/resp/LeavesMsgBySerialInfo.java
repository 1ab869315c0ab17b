/*
 * Leave messages for one device: the item list, which has a getter and setter, and a total count
 * that can only be set.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that GetLeavesBySerialResp reads from the server reply.
 */
public class LeavesMsgBySerialInfo {

    private int totalCount;
    private List<LeaveItem> leaveItemList;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<LeaveItem> getLeaveItemList() {
        return leaveItemList;
    }

    public void setLeaveItemList(List<LeaveItem> leaveItemList) {
        this.leaveItemList = leaveItemList;
    }
}
