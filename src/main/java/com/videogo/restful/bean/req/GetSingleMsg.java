/*
 * Mutable holder for one message identifier: the setter writes it and the getter returns it
 * unchanged.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Request fields of GetSingleMsg.
 */
public class GetSingleMsg extends BaseInfo {

    private String messageId;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
