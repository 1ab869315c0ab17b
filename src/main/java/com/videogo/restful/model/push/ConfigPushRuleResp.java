/*
 * Runs only the inherited code check and always returns null. Its boolean result is dropped, so
 * any failure has to surface from paserCode itself, such as through the declared exception.
 */
package com.videogo.restful.model.push;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.PushResponse;

import org.json.JSONException;

/**
 * @class ConfigPushRuleResp 推送规则配置数据解析
 */
public class ConfigPushRuleResp extends PushResponse {

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        paserCode(response);
        return null;
    }
    
}
