/*
 * Reads the unread counts of a reply into a MsgCount, each taken from its own key and none
 * computed from the others.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.MsgCount;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读消息数，解析类
 */
public class GetMsgUnreadResp extends BaseResponse {

    public static final String TOTALCOUNT = "totalCount";
    public static final String ALARMCOUNT = "alarmCount";
    public static final String LEAVECOUNT = "leaveCount";

    public GetMsgUnreadResp() {
        mobileStatKey = 4405;
    }

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        JSONObject object = new JSONObject(respString);
        MsgCount msgCount = new MsgCount();
        // optInt gives 0 for a missing key, so {"totalCount":5,"alarmCount":3} yields 5, 3 and 0;
        // totalCount is never checked against the sum of the other two.
        msgCount.setTotalCount(object.optInt(TOTALCOUNT));
        msgCount.setAlarmCount(object.optInt(ALARMCOUNT));
        msgCount.setLeaveCount(object.optInt(LEAVECOUNT));
        return msgCount;
    }
}
