/*
 * The enable/disable terminal reply maps to paserCode's Boolean alone; paser reads no other key
 * and builds no object.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 启用/禁用终端，解析类：返回码为 0 时返回 true
 */
public class OpenTerminalResp extends BaseResponse {

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        return paserCode(respString);
    }
}
