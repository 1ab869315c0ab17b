/*
 * Parses a left-message list reply into LeaveData. When paserCode succeeds, it reads recvCount and
 * totalCount from the top level. It then maps each element of the "leaves" array into a LeaveItem
 * field by field, using the key constants declared here instead of reflection. Items are inserted
 * at the front, so the list ends up in reverse array order. A failed code check returns null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.LeaveData;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取留言列表响应
 */
public class GetLeaveMsgListResp extends BaseResponse {
    public GetLeaveMsgListResp() {
        mobileStatKey = 4408;
    }

    /**
     * 留言列表信息
     */
    public static final String LEAVES = "leaves";

    public static final String RECVCOUNT = "recvCount";

    public static final String TOTALCOUNT = "totalCount";

    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "deviceSerial";
    /**
     * 消息所属设备名称
     */
    public static final String DEVICENAME = "deviceName";
    /**
     * 消息唯一id
     */
    public static final String MESSAGEID = "messageId";
    /**
     * 消息发送人类型
     */
    public static final String SENDERTYPE = "senderType";
    /**
     * 消息发送人名称
     */
    public static final String SENDERNAME = "senderName";
    /**
     * 消息内容类型
     */
    public static final String CONTENTTYPE = "contentType";
    /**
     * 音频文件时长
     */
    public static final String DURATION = "duration";
    /**
     * 消息创建时间
     */
    public static final String CREATETIME = "createTime";
    /**
     * 消息更新时间
     */
    public static final String UPDATETIME = "updateTime";
    /**
     * 消息预览图地址
     */
    public static final String MSGPICURL = "msgPicUrl";

    /**
     * 云服务器地址
     */
    public static final String CLOUDSERVERURL = "cloudServerUrl";

    /**
     * 留言方向
     */
    public static final String MSGDIRECTION = "msgDirection";

    /**
     * 状态
     */
    public static final String STATUS = "status";

    /**
     * 是否被设备删除
     */
    public static final String ISDEVICEDEL = "isDeviceDel";

    public static final String INTREV = "intRev";

    public static final String STRREV = "strRev";


    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException {

        LeaveData leaveData = null;
        if (paserCode(result)) {
            leaveData = new LeaveData();
            JSONObject jsonObject = new JSONObject(result);

            // optInt yields 0 for missing or non-numeric counts, so absent counts never fail the
            // parse.
            leaveData.setRecvCount(jsonObject.optInt(RECVCOUNT));
            leaveData.setTotalCount(jsonObject.optInt(TOTALCOUNT));

            List<LeaveItem> leaveItems = new ArrayList<LeaveItem>();

            // getJSONArray throws JSONException when "leaves" is missing, unlike the counts above.
            // A present but empty array gives an empty list.
            JSONArray leaves = jsonObject.getJSONArray(LEAVES);
            for (int i = 0; i < leaves.length(); i++) {
                JSONObject leaveJson = leaves.getJSONObject(i);
                LeaveItem item = new LeaveItem();

                // Every field uses an opt getter, so a missing key becomes 0 for ints and an empty
                // string for strings rather than raising an error.
                item.setContentType(leaveJson.optInt(CONTENTTYPE));
                item.setCreateTime(leaveJson.optString(CREATETIME));
                item.setDeviceName(leaveJson.optString(DEVICENAME));
                item.setDeviceSerial(leaveJson.optString(DEVICESERIAL));
                item.setDuration(leaveJson.optInt(DURATION));
                item.setIntRev(leaveJson.optInt(INTREV));
                item.setIsDeviceDel(leaveJson.optInt(ISDEVICEDEL));
                item.setMessageId(leaveJson.optString(MESSAGEID));
                item.setMsgDirection(leaveJson.optInt(MSGDIRECTION));
                item.setMsgPicUrl(leaveJson.optString(MSGPICURL));
                item.setCloudServerUrl(leaveJson.optString(CLOUDSERVERURL));
                item.setSenderName(leaveJson.optString(SENDERNAME));
                item.setSenderType(leaveJson.optInt(SENDERTYPE));
                item.setStatus(leaveJson.optInt(STATUS));
                item.setStrRev(leaveJson.optString(STRREV));
                item.setUpdateTime(leaveJson.optString(UPDATETIME));
                // Inserting at index 0 reverses the order: a reply array [A, B, C] becomes the
                // list [C, B, A]. Each insert also shifts the items already in the ArrayList.
                leaveItems.add(0, item);
            }

            // The list is set even when empty, so callers of a successful parse get a non-null
            // list.
            leaveData.setLeaveItems(leaveItems);

        } else {
            return null;
        }
        return leaveData;
    }
}
