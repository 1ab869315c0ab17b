/*
 * Parses a square map video reply into a list of SquareVideoInfo beans. Each element of the
 * top-level data array becomes one bean, filled by ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareChannelMapAllVideoResp extends BaseResponse {

    public static final String DATA = "data";

    public GetSquareChannelMapAllVideoResp() {
        mobileStatKey = 5106;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        // Remains null only if paserCode rejects the reply. Otherwise a list is built, which is
        // empty when data is missing or not a JSON array.
        List<SquareVideoInfo> list = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);

            JSONArray jsonArray = responseObj.optJSONArray(DATA);
            list = new ArrayList<SquareVideoInfo>();
            if (jsonArray != null) {
                JSONObject jo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element makes getJSONObject throw JSONException, and no partial
                    // list is returned.
                    jo = jsonArray.getJSONObject(i);
                    SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                    ReflectionUtils.fromJson(jo, squareVideoInfo);
                    list.add(squareVideoInfo);
                }
            }
        }

        return list;
    }
}
