/*
 * Reads the days that have cloud recordings from the "dateTimes" array into a List<String>,
 * keeping the server's order and the strings exactly as sent.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询有云录像的日期，解析类：返回 yyyy-MM-dd 日期字符串列表
 */
public class SearchCloudHasDateTimeResp extends BaseResponse {

    public static final String DATE_TIMES = "dateTimes";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        List<String> dates = new ArrayList<String>();
        JSONArray array = new JSONObject(respString).optJSONArray(DATE_TIMES);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getString can throw JSONException, which leaves through paser's throws clause,
                // so one unreadable element fails the whole reply instead of being skipped.
                dates.add(array.getString(i));
            }
        }
        return dates;
    }
}
