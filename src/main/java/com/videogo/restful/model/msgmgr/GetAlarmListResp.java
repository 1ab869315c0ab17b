/*
 * Parses the alarm-list reply in the same shape as the paged alarm response. It reads recvCount,
 * totalCount and the "alarms" array into an AlarmData, filling each AlarmItem by reflection. A
 * failed paserCode check returns null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AlarmData;
import com.videogo.restful.bean.resp.AlarmItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取告警消息列表
 */
public class GetAlarmListResp extends BaseResponse {
    public GetAlarmListResp() {
        mobileStatKey = 4401;
    }

    /**
     * 告警列表信息
     */
    public static final String ALARMS = "alarms";

    public static final String RECVCOUNT = "recvCount";

    public static final String TOTALCOUNT = "totalCount";

    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException {
        AlarmData mAlarmData = null;
        if (paserCode(result)) {
            JSONObject responseJson = new JSONObject(result);
            // getJSONArray throws JSONException when "alarms" is absent, so a success reply
            // without that array fails the whole parse.
            JSONArray resp = responseJson.getJSONArray(ALARMS);
            mAlarmData = new AlarmData();
            // optInt gives 0 if either count is missing or not numeric.
            mAlarmData.setRecvCount(responseJson.optInt(RECVCOUNT));
            mAlarmData.setTotalCount(responseJson.optInt(TOTALCOUNT));
            List<AlarmItem> alarms = new ArrayList<AlarmItem>();
            // The list follows the array order. An empty array gives an empty list that is still
            // set on the AlarmData.
            for (int i = 0; i < resp.length(); i++) {
                JSONObject o = resp.getJSONObject(i);
                AlarmItem a = new AlarmItem();
                ReflectionUtils.fromJson(o, a);
                alarms.add(a);
            }
            mAlarmData.setAlarmItems(alarms);
        } else {
            return null;
        }
        return mAlarmData;
    }
}
