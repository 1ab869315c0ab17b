/*
 * Parses a hot-channel reply into a HotChannelInfo holding the server's currentTime and a list of
 * SquareVideoInfo beans built from the top-level data array. The list conversion is done by the
 * static optHotMessageItemList, so it can run without a response instance. Null is returned when
 * paserCode rejects the reply, and an absent data array gives an empty list.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.HotChannelInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotChannelResp extends BaseResponse {

    public static final String DATA = "data";
    private static final String CURRENT_TIME = "currentTime";

    public GetHotChannelResp() {
        mobileStatKey = 4202;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        HotChannelInfo hotChannelInfo = null;
        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);

            hotChannelInfo = new HotChannelInfo();
            // getLong throws JSONException when currentTime is missing or not numeric, so an
            // accepted reply must carry it.
            hotChannelInfo.setCurrentTime(responseObj.getLong(CURRENT_TIME));
            JSONArray jsonArray = responseObj.optJSONArray(DATA);
            hotChannelInfo.setmSquareVideoInfoList(optHotMessageItemList(jsonArray));

        }

        return hotChannelInfo;
    }

    /**
     * A null array gives an empty list. Each element must be a JSON object, or getJSONObject
     * throws and the whole parse fails.
     */
    public static List<SquareVideoInfo> optHotMessageItemList(JSONArray jsonArray) throws JSONException {
        List<SquareVideoInfo> list = new ArrayList<SquareVideoInfo>();
        if (jsonArray != null) {
            JSONObject jo;
            for (int i = 0; i < jsonArray.length(); i++) {
                jo = jsonArray.getJSONObject(i);
                SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                ReflectionUtils.fromJson(jo, squareVideoInfo);
                list.add(squareVideoInfo);
            }
        }
        return list;
    }
}
