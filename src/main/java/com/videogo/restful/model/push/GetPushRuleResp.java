/*
 * Returns the "rule" string from a response that passes the code check. Otherwise it returns null.
 */
package com.videogo.restful.model.push;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.PushResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class GetPushRuleResp 获取推送规则配置
 * */
public class GetPushRuleResp extends PushResponse {
    
    public static final String RULE = "rule";
    
    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if(paserCode(response)){
            JSONObject oj = new JSONObject(response);
            // optString gives an empty string, not null, when "rule" is absent. So null only ever
            // means the code check failed.
            return oj.optString(RULE);
        }
        return null;
    }

}
