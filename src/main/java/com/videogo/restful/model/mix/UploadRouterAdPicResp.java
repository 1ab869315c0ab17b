/*
 * Reads the "data" object of a response into a RouterWifiService.PicData by reflection. It returns
 * null when paserCode returns false or "data" is absent.
 */
package com.videogo.restful.model.mix;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.RouterWifiService;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRouterAdPicResp extends BaseResponse {

    public static final String DATA = "data";

    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException {
        RouterWifiService.PicData picData = null;
        if (paserCode(result)) {
            // optJSONObject yields null for a missing or non-object "data", so picData stays null
            // rather than the parse throwing.
            JSONObject resp = new JSONObject(result).optJSONObject(DATA);
            if (resp != null) {
                picData = new RouterWifiService.PicData();
                ReflectionUtils.fromJson(resp, picData);
            }
        }
        return picData;
    }
}
