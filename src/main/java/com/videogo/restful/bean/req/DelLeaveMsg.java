/*
 * Holds the leave-message ids as a List that setMessageId stores by reference, so the caller's
 * later edits to that list remain visible through getMessageId.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;
import java.util.List;

/**
 * Fields of the /api/message/leave/delete request; DelLeaveMsgReq turns them into form pairs.
 */
public class DelLeaveMsg extends BaseInfo {

    private List<String> messageId;

    public List<String> getMessageId() {
        return messageId;
    }

    public void setMessageId(List<String> messageId) {
        this.messageId = messageId;
    }
}
