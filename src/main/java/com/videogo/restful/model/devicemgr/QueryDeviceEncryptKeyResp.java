/*
 * Extracts the "encryptkey" string from an accepted response; a rejected response gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 功能：设备加密密钥解析类
 */
public class QueryDeviceEncryptKeyResp extends BaseResponse {

    public static final String ENCRYPTKEY = "encryptkey";

    @Override
    public Object paser(String responseStr) throws VideoGoNetSDKException, JSONException {
        String encryptKey = null;
        if(paserCode(responseStr)){
            JSONObject object = new JSONObject(responseStr);
            // optString returns "" when the key is absent. An accepted response without it
            // therefore yields an empty string, not null.
            encryptKey = object.optString(ENCRYPTKEY);
            return encryptKey;
        }
        return null;
    }

}
