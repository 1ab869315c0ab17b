/*
 * Returns the "percent" value as an Integer after paserCode accepts the reply; optInt gives 0 when
 * it is missing, and no range check is made.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据迁移进度，解析类：返回 0~100 的进度
 */
public class PercentResponse extends BaseResponse {

    public static final String PERCENT = "percent";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        return new JSONObject(respString).optInt(PERCENT);
    }
}
