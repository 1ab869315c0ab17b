/*
 * Parses the reply to a switch-status query into a list of DeviceSwitchStatus beans. paser checks
 * the result code through the inherited paserCode, then reads the statusList array and hands it to
 * the static optDeviceSwitchStatusList, which builds one bean per array element.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySwitchStatusResp extends BaseResponse {

    public static final String STATUS_LIST = "statusList";
    public static final String STATUS = "status";
    public static final String TYPE = "type";

    public QuerySwitchStatusResp() {
        mobileStatKey = 4219;
    }

    @Override
    public Object paser(String jsonSrt) throws VideoGoNetSDKException, JSONException {
        if (paserCode(jsonSrt))
        {
            JSONObject jsonObject = new JSONObject(jsonSrt);
            // optJSONArray gives null when statusList is absent or not an array, and the helper
            // then returns an empty list, not null.
            JSONArray jsonArray = jsonObject.optJSONArray(STATUS_LIST);
            return  optDeviceSwitchStatusList(jsonArray);
        }
        // Reached only when paserCode returns false, so callers can tell this null apart from the
        // empty list returned for a missing statusList.
        return null;
    }

    /**
     * Public and static, so any caller holding a statusList-style array can reuse it; the result
     * is never null.
     */
    public static List<DeviceSwitchStatus> optDeviceSwitchStatusList(JSONArray jsonArray) throws JSONException {
        List<DeviceSwitchStatus> list = new ArrayList<DeviceSwitchStatus>();
        if (jsonArray != null)
        {
            for (int i = 0; i < jsonArray.length(); i++) {
                DeviceSwitchStatus itemImageInfo = new DeviceSwitchStatus();
                // getJSONObject throws JSONException when an element is not an object, so one
                // malformed entry aborts the whole list.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ReflectionUtils.fromJson(jsonObject, itemImageInfo);
                list.add(itemImageInfo);
            }
        }
        return list;
    }
}
