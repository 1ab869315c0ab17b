/*
 * Parses the reply for one left message: once the reply code passes, the "leave" object becomes a
 * LeaveItem through optLeaveItem, which reads the same keys as GetLeaveMsgListResp, so a single
 * message and a listed one fill the same fields. A reply that fails the code check or has no
 * "leave" object gives null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单条留言，解析类：回复的 "leave" 节点是一条留言
 */
public class GetSingleMsgResp extends BaseResponse {

    public static final String LEAVE = "leave";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        // When paserCode returns false, parsing ends with null, and the body is only parsed as
        // JSON after the check passes.
        if (!paserCode(respString)) {
            return null;
        }
        JSONObject leave = new JSONObject(respString).optJSONObject(LEAVE);
        // optJSONObject gives null when "leave" is absent or is not an object, so that case
        // returns null rather than an empty item.
        return leave == null ? null : optLeaveItem(leave);
    }

    /**
     * 从一条留言的 json 读出 LeaveItem，字段名与留言列表相同
     */
    public static LeaveItem optLeaveItem(JSONObject leaveJson) {
        // Each opt call falls back to 0 or an empty string when its key is missing, so a partial
        // message still yields an item with every setter called.
        LeaveItem item = new LeaveItem();
        item.setContentType(leaveJson.optInt(GetLeaveMsgListResp.CONTENTTYPE));
        item.setCreateTime(leaveJson.optString(GetLeaveMsgListResp.CREATETIME));
        item.setDeviceName(leaveJson.optString(GetLeaveMsgListResp.DEVICENAME));
        item.setDeviceSerial(leaveJson.optString(GetLeaveMsgListResp.DEVICESERIAL));
        item.setDuration(leaveJson.optInt(GetLeaveMsgListResp.DURATION));
        item.setIntRev(leaveJson.optInt(GetLeaveMsgListResp.INTREV));
        item.setIsDeviceDel(leaveJson.optInt(GetLeaveMsgListResp.ISDEVICEDEL));
        item.setMessageId(leaveJson.optString(GetLeaveMsgListResp.MESSAGEID));
        item.setMsgDirection(leaveJson.optInt(GetLeaveMsgListResp.MSGDIRECTION));
        item.setMsgPicUrl(leaveJson.optString(GetLeaveMsgListResp.MSGPICURL));
        item.setCloudServerUrl(leaveJson.optString(GetLeaveMsgListResp.CLOUDSERVERURL));
        item.setSenderName(leaveJson.optString(GetLeaveMsgListResp.SENDERNAME));
        item.setSenderType(leaveJson.optInt(GetLeaveMsgListResp.SENDERTYPE));
        item.setStatus(leaveJson.optInt(GetLeaveMsgListResp.STATUS));
        item.setStrRev(leaveJson.optString(GetLeaveMsgListResp.STRREV));
        item.setUpdateTime(leaveJson.optString(GetLeaveMsgListResp.UPDATETIME));
        return item;
    }
}
