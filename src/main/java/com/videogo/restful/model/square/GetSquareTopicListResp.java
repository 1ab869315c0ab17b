/*
 * Parses a square topic-list reply into a list of SquareTopic beans, one for each object in the
 * top-level data array, each filled by ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareTopic;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareTopicListResp extends BaseResponse {

    public static final String DATA = "data";

    public GetSquareTopicListResp() {
        mobileStatKey = 5101;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        // Null only when paserCode rejects the reply. An accepted reply with no data array returns
        // an empty list.
        List<SquareTopic> list = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);

            JSONArray jsonArray = responseObj.optJSONArray(DATA);
            list = new ArrayList<SquareTopic>();
            if (jsonArray != null) {
                JSONObject jo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException on a non-object element, so the whole
                    // topic list is lost when any entry is malformed.
                    jo = jsonArray.getJSONObject(i);
                    SquareTopic squareTopic = new SquareTopic();
                    ReflectionUtils.fromJson(jo, squareTopic);
                    list.add(squareTopic);
                }
            }
        }

        return list;
    }
}
