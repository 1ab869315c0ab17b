/*
 * Base parser for paged square video replies, reused by the subclasses that set only their own
 * mobileStatKey. It fills a SquareVideoInfoPageData with the top-level currentTime, with
 * data.totalProperty as total, and with data.records converted into SquareVideoInfo beans. A
 * rejected reply returns null.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfoPageData;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoInfoPageDataResp extends BaseResponse {

    public static final String DATA = "data";
    public static final String CURRENT_TIME = "currentTime";
    public static final String TOTAL = "totalProperty";
    public static final String RECORDS = "records";

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        SquareVideoInfoPageData result = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);
            JSONObject data = responseObj.optJSONObject(DATA);

            result = new SquareVideoInfoPageData();
            // optLong gives 0 for a missing currentTime, unlike the hot-channel and search
            // parsers, which use getLong and throw.
            result.currentTime = responseObj.optLong(CURRENT_TIME);
            // Without a data object, the result is still returned, but total and videos are left
            // as a new SquareVideoInfoPageData holds them.
            if (data != null) {
                // optInt yields 0 when totalProperty is absent.
                result.total = data.optInt(TOTAL);
                JSONArray jsonArray = data.optJSONArray(RECORDS);

                result.videos = new ArrayList<SquareVideoInfo>();
                if (jsonArray != null) {
                    JSONObject jo;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object record makes getJSONObject throw, and the partly built
                        // result is discarded.
                        jo = jsonArray.getJSONObject(i);
                        SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                        ReflectionUtils.fromJson(jo, squareVideoInfo);
                        result.videos.add(squareVideoInfo);
                    }
                }
            }
        }

        return result;
    }
}
