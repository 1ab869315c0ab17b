/*
 * Builds parameters for deleting left messages: the public parameters plus a single "messageId"
 * pair. It returns null when the input is not a DelLeaveMsg.
 */
package com.videogo.restful.model.msgmgr;

import android.text.TextUtils;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DelLeaveMsg;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DelLeaveMsgReq extends BaseRequest {

    public static final String URL = "/api/message/leave/delete";

    public static final String MESSAGEID = "messageId";

    private DelLeaveMsg delLeaveMsg;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof DelLeaveMsg) {
            delLeaveMsg = (DelLeaveMsg) baseInfo;
            // Several IDs share one comma-joined value, so IDs "m1" and "m2" are sent as
            // messageId=m1,m2.
            nvps.add(new NameValuePair(MESSAGEID, TextUtils.join(",", delLeaveMsg.getMessageId())));
        } else {
            return null;
        }
        return nvps;
    }

}
