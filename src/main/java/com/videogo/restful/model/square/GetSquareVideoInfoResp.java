/*
 * Parses a single square video reply. When paserCode accepts it and a data object is present, that
 * object fills a new SquareVideoInfo through ReflectionUtils.fromJson; otherwise the result is
 * null.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoInfoResp extends BaseResponse {

    public static final String DATA = "data";

    public static final String CURRE3NT_TIME = "currentTime";

    public GetSquareVideoInfoResp() {
        mobileStatKey = 5105;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        SquareVideoInfo result = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);
            JSONObject data = responseObj.optJSONObject(DATA);
            // A reply accepted by paserCode but lacking a data object, or whose data is not an
            // object, also returns null, so the return value alone does not tell it apart from a
            // rejected reply.
            if (data != null) {
                result = new SquareVideoInfo();
                ReflectionUtils.fromJson(data, result);
            }
        }

        return result;
    }
}
