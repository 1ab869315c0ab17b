/*
 * Turns a batch-token reply into a List<String>: once paserCode accepts the reply, each element of
 * the "tokens" array is added in array order.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量获取令牌，解析类：返回令牌字符串列表
 */
public class BatchGetTokensResp extends BaseResponse {

    public static final String TOKENS = "tokens";

    public BatchGetTokensResp() {
        // The constructor sets the inherited mobileStatKey, so it is in place before paser is ever
        // called.
        mobileStatKey = 4106;
    }

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        if (!paserCode(respString)) {
            return null;
        }
        List<String> tokens = new ArrayList<String>();
        // A reply without a "tokens" array still yields an empty list, so null from paser only
        // means that paserCode returned false.
        JSONArray array = new JSONObject(respString).optJSONArray(TOKENS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                tokens.add(array.getString(i));
            }
        }
        return tokens;
    }
}
