/*
 * Builds the parameters for saving a reply to a leave message: public parameters first, then six
 * fields of a SaveLeaveReply in a fixed order.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SaveLeaveReply;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 保存留言回复，请求类
 */
public class SaveLeaveReplyReq extends BaseRequest {

    public static final String URL = "/api/message/leave/save";

    public static final String MESSAGEID = "messageId";
    public static final String DEVICESERIAL = "deviceSerial";
    public static final String SENDERTYPE = "senderType";
    public static final String SENDERNAME = "senderName";
    public static final String CONTENTTYPE = "contentType";
    public static final String DURATION = "duration";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // Only a SaveLeaveReply is accepted; any other BaseInfo returns null after the public
        // parameters have already been added.
        if (baseInfo instanceof SaveLeaveReply) {
            SaveLeaveReply reply = (SaveLeaveReply) baseInfo;
            nvps.add(new NameValuePair(MESSAGEID, reply.getMessageId()));
            nvps.add(new NameValuePair(DEVICESERIAL, reply.getDeviceSerial()));
            // The three int fields go out as decimal text through String.valueOf, so senderType 1
            // and duration 15 are sent as "1" and "15".
            nvps.add(new NameValuePair(SENDERTYPE, String.valueOf(reply.getSenderType())));
            nvps.add(new NameValuePair(SENDERNAME, reply.getSenderName()));
            nvps.add(new NameValuePair(CONTENTTYPE, String.valueOf(reply.getContentType())));
            nvps.add(new NameValuePair(DURATION, String.valueOf(reply.getDuration())));
            return nvps;
        }
        return null;
    }
}
