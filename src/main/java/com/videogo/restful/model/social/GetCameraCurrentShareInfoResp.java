/*
 * Parses the current-share response into a ShareCameraInfo: the serverTime, plus a list of
 * ShareCameraItem built field by field from shareArray. Unlike the reflection-based responses in
 * this package, each key is read explicitly through the constants declared here. serverTime and
 * shareArray are required, while the fields of each item fall back to defaults.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.ShareCameraInfo;
import com.videogo.restful.bean.resp.ShareCameraItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraCurrentShareInfoResp extends BaseResponse {

    // 当前时间
    public static final String SERVERTIME = "serverTime";

    // 分享信息数组
    public static final String SHAREARRAY = "shareArray";

    // uuid
    public static final String UUID = "uuid";

    // 开始时间
    public static final String BEGINTIME = "beginTime";

    // 结束时间
    public static final String ENDTIME = "endTime";

    // 设备序列号
    public static final String DEVICESN = "deviceSN";

    // 通道号
    public static final String CHANNELNO = "channelNo";

    // 操作密码
    public static final String PASSWORD = "password";

    // 查看过的次数
    public static final String VIEWEDCOUNT = "viewedCount";

    // 正在观看数
    public static final String VIEWINGCOUNT = "viewingCount";

    // 点赞数
    public static final String LIKECOUNT = "likeCount";

    /**
     * Key of the share link read from each shareArray item.
     */
    public static final String URL = "url";

    public GetCameraCurrentShareInfoResp() {
        mobileStatKey = 4551;
    }

    /**
     * Returns null when paserCode fails. getString and getJSONArray throw JSONException when
     * serverTime or shareArray is missing, so both keys must be present. An empty shareArray
     * yields an empty list.
     */
    @Override
    public Object paser(String content) throws VideoGoNetSDKException, JSONException {
        if (paserCode(content)) {
            JSONObject object = new JSONObject(content);
            ShareCameraInfo shareCameraInfo = new ShareCameraInfo();
            shareCameraInfo.setServerTime(object.getString(SERVERTIME));
            JSONArray shareArray = object.getJSONArray(SHAREARRAY);
            List<ShareCameraItem> list = new ArrayList<ShareCameraItem>();
            for (int i = 0; i < shareArray.length(); i++) {
                JSONObject item = shareArray.getJSONObject(i);
                ShareCameraItem itemInfo = new ShareCameraItem();
                // optString gives an empty string and optInt gives 0 for absent keys, so a sparse
                // item still becomes a ShareCameraItem. For example, an item with only uuid gets
                // channelNo 0, viewedCount 0 and likeCount 0.
                itemInfo.setUuid(item.optString(UUID));
                itemInfo.setBeginTime(item.optString(BEGINTIME));
                itemInfo.setEndTime(item.optString(ENDTIME));
                itemInfo.setDeviceSN(item.optString(DEVICESN));
                itemInfo.setChannelNo(item.optInt(CHANNELNO));
                itemInfo.setPassword(item.optString(PASSWORD));
                itemInfo.setViewedCount(item.optInt(VIEWEDCOUNT));
                itemInfo.setViewingCount(item.optInt(VIEWINGCOUNT));
                itemInfo.setLikeCount(item.optInt(LIKECOUNT));
                itemInfo.setUrl(item.optString(URL));
                list.add(itemInfo);
            }
            shareCameraInfo.setList(list);
            return shareCameraInfo;
        }

        return null;
    }

}
