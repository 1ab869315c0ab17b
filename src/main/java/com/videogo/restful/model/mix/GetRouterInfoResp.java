/*
 * Turns a response text into a RouterInfo. When paserCode returns true, the fields are copied by
 * reflection from the top-level "data" object. A failed check or an absent "data" leaves the
 * result null.
 */
package com.videogo.restful.model.mix;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.RouterInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRouterInfoResp extends BaseResponse{
    public static final String DATA = "data";
    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException {
        RouterInfo routerInfo = null;
        if (paserCode(result)) {
            JSONObject responseJson = new JSONObject(result);
            JSONObject resp = responseJson
                    .optJSONObject(DATA);
            // optJSONObject returns null for a missing or non-object "data", so the method returns
            // null here instead of throwing.
            if (resp != null) {
                routerInfo = new RouterInfo();
                ReflectionUtils.fromJson(resp, routerInfo);
            }
        }
        return routerInfo;
    }
}
