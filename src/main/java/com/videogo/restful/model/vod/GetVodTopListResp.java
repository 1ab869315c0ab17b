/*
 * Passes the ranking reply's "videos" array on untouched; callers get null either from a failed
 * paserCode or from a reply without a "videos" array.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回播排行榜，解析类：返回回复中的 "videos" 节点（JSONArray），由页面自行读取
 */
public class GetVodTopListResp extends BaseResponse {

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        return new JSONObject(respString).optJSONArray("videos");
    }
}
