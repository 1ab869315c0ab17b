/*
 * Parses the notice-list reply into a list of NoticeInfo objects. Each entry of the notices array
 * is copied into a NoticeInfo by reflection and then tagged with type 4. The constructor sets
 * mobileStatKey to 4104.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.alarm.NoticeInfo;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通知信息返回
 * @ClassName GetNoticeInfoResp
 */
public class GetNoticeInfoResp extends BaseResponse {
    private final static String NOTICES = "notices";

    public GetNoticeInfoResp() {
        mobileStatKey = 4104;
    }

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        // Stays null when paserCode returns false, so callers get null rather than an empty list.
        // A success reply with an empty notices array yields an empty list.
        List<NoticeInfo> noticeInfos = null;
        boolean isOk = paserCode(s);
        if (isOk) {
            JSONObject json = new JSONObject(s);
            // getJSONArray throws JSONException if notices is missing or is not an array, so a
            // success reply without it fails the whole parse.
            JSONArray urlArray = json.getJSONArray(NOTICES);
            noticeInfos = new ArrayList<>();
            for (int i = 0; i < urlArray.length(); i++) {
                JSONObject j = urlArray.getJSONObject(i);

                NoticeInfo noticeInfo = new NoticeInfo();
                ReflectionUtils.fromJson(j, noticeInfo);

                // This overwrites whatever type the reflection copy set, so every parsed notice
                // carries 4 whatever the JSON says.
                noticeInfo.type = 4;

                noticeInfos.add(noticeInfo);
            }
        }

        return noticeInfos;
    }

}
