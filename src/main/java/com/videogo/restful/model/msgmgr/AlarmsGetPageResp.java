/*
 * Parses a paged alarm response. After paserCode succeeds, it reads the top-level "alarms" array
 * plus recvCount and totalCount into an AlarmData. Each array element becomes one AlarmItem,
 * filled by reflection. A failed code check returns null.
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
 * 分页获取告警消息
 */
public class AlarmsGetPageResp extends BaseResponse {

    public AlarmsGetPageResp() {
        mobileStatKey = 4416;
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
            // getJSONArray throws JSONException if "alarms" is missing, so a success code without
            // that array fails the whole parse.
            JSONArray resp = responseJson.getJSONArray(ALARMS);
            mAlarmData = new AlarmData();
            // optInt gives 0 when a count is absent or not numeric, so missing counts do not
            // throw.
            mAlarmData.setRecvCount(responseJson.optInt(RECVCOUNT));
            mAlarmData.setTotalCount(responseJson.optInt(TOTALCOUNT));
            List<AlarmItem> alarms = new ArrayList<AlarmItem>();
            // Items keep the array order. An empty array yields an empty list, not null.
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
