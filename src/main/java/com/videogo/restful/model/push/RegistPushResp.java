/*
 * Maps a response that passes the code check into a PushRegistInfo. Otherwise it returns null.
 */
package com.videogo.restful.model.push;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.push.PushRegistInfo;
import com.videogo.restful.model.PushResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class RegistPushResp 客户端注册数据解析
 */
public class RegistPushResp extends PushResponse {
    
    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if(paserCode(response)){
            JSONObject oj = new JSONObject(response);
            PushRegistInfo pushRegistInfo = new PushRegistInfo();
            // ReflectionUtils copies the top-level JSON fields into the bean, so the bean's field
            // names must match the response keys.
            ReflectionUtils.fromJson(oj, pushRegistInfo);
            return pushRegistInfo;
        }
        return null;
    }

}
