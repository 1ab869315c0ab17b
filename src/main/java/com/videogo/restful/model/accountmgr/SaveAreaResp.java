/*
 * Returns the areaDomain text from an accepted reply, or null when paserCode rejects it. It has no
 * constructor, so mobileStatKey keeps whatever BaseResponse gives it.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户归属地 --响应
 */
public class SaveAreaResp extends BaseResponse {
    public static final String AREADOMAIN = "areaDomain";

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        if (paserCode(data))
        {
            // optString gives "" when areaDomain is absent, so callers can tell a missing field
            // ("") from a rejected reply (null).
            return  new JSONObject(data).optString(AREADOMAIN);
        }
        return null;
    }
}
