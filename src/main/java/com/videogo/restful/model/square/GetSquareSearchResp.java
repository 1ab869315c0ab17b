/*
 * Parses a search reply into a SearchResultInfo that carries the server's currentTime and a
 * SquareVideoInfo list taken from data.records. The static optHotMessageItemList converts each
 * record the same way as the helper of that name in GetHotChannelResp. Null is returned when
 * paserCode rejects the reply.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SearchResultInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareSearchResp extends BaseResponse {

    public static final String DATA = "data";
    private static final String CURRENT_TIME = "currentTime";
    private static final String RECORDS = "records";

    public GetSquareSearchResp() {
        mobileStatKey = 4202;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        SearchResultInfo searchResultInfo = null;
        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);

            searchResultInfo = new SearchResultInfo();
            // getLong throws JSONException when currentTime is missing or not numeric.
            searchResultInfo.setCurrentTime(responseObj.getLong(CURRENT_TIME));
            // data is fetched as a string and reparsed with the JSONObject constructor. A missing
            // data key makes getString throw, and text that does not form a JSON object makes the
            // constructor throw.
            JSONObject dataObj = new JSONObject(responseObj.getString(DATA));
            // records is optional; when absent, optJSONArray gives null and the video list ends up
            // empty.
            JSONArray jsonArray = dataObj.optJSONArray(RECORDS);
            searchResultInfo.setmSquareVideoInfoList(optHotMessageItemList(jsonArray));

        }

        return searchResultInfo;
    }

    /**
     * Returns an empty list for a null array. Any element that is not an object makes
     * getJSONObject throw.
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
