/*
 * Builds a LoginInfoItem for each element of the "loginInfos" array, fills it by
 * ReflectionUtils.fromJson, and returns the items in array order.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LoginInfoItem;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近登录信息，解析类：返回 LoginInfoItem 列表
 */
public class RecentLoginInfoResp extends BaseResponse {

    public static final String LOGIN_INFOS = "loginInfos";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        List<LoginInfoItem> items = new ArrayList<LoginInfoItem>();
        // A reply without "loginInfos" yields an empty list, so only a false paserCode gives null.
        JSONArray array = new JSONObject(respString).optJSONArray(LOGIN_INFOS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                LoginInfoItem item = new LoginInfoItem();
                // getJSONObject throws JSONException when an element is not a JSON object, which
                // stops the loop and fails the whole parse.
                ReflectionUtils.fromJson(array.getJSONObject(i), item);
                items.add(item);
            }
        }
        return items;
    }
}
