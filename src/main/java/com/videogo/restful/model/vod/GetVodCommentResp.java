/*
 * Turns the "comments" array into a list of VodCommentInfo, one per element in array order, each
 * filled by ReflectionUtils.fromJson from its JSON object.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.VodCommentInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频评论列表，解析类：返回 VodCommentInfo 列表
 */
public class GetVodCommentResp extends BaseResponse {

    public static final String COMMENTS = "comments";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        List<VodCommentInfo> comments = new ArrayList<VodCommentInfo>();
        // With no "comments" array the result is an empty list, so null means only that paserCode
        // returned false.
        JSONArray array = new JSONObject(respString).optJSONArray(COMMENTS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                VodCommentInfo info = new VodCommentInfo();
                // getJSONObject throws JSONException for an element that is not an object, so one
                // such element fails the whole parse.
                ReflectionUtils.fromJson(array.getJSONObject(i), info);
                comments.add(info);
            }
        }
        return comments;
    }
}
