/*
 * Returns the reply's "type" value as an Integer once paserCode accepts it; a missing or
 * non-numeric "type" comes back as 0 through optInt.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频上传的云存储类型，解析类：返回类型编号
 */
public class GetUpLoadCloudTypeResp extends BaseResponse {

    public static final String TYPE = "type";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        return new JSONObject(respString).optInt(TYPE);
    }
}
