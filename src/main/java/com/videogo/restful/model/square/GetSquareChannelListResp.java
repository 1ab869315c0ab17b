/*
 * Parses a square channel-list reply into a list of SquareChannel beans, one for each element of
 * the top-level data array, with each bean filled by ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareChannel;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareChannelListResp extends BaseResponse {

    public static final String DATA = "data";

    public GetSquareChannelListResp() {
        mobileStatKey = 5100;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        // Stays null when paserCode rejects the reply. An accepted reply always yields a list,
        // which is empty when data is absent or not an array.
        List<SquareChannel> list = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);

            JSONArray jsonArray = responseObj.optJSONArray(DATA);
            list = new ArrayList<SquareChannel>();
            if (jsonArray != null) {
                JSONObject jo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException for a non-object element, so one bad
                    // entry fails the entire list.
                    jo = jsonArray.getJSONObject(i);
                    SquareChannel squareChannel = new SquareChannel();
                    ReflectionUtils.fromJson(jo, squareChannel);
                    list.add(squareChannel);
                }
            }
        }

        return list;
    }
}
