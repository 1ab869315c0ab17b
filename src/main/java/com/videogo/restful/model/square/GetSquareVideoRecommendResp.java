/*
 * Parses a video-recommendation reply and returns this instance. Its getters expose a
 * SquareVideoInfo list taken from data.videoes and an optional SquareRecommend taken from
 * data.recommend. Results are kept in fields, so the getters reflect the most recent paser call on
 * the same object, and a rejected reply returns null.
 */
package com.videogo.restful.model.square;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareRecommend;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoRecommendResp extends BaseResponse {

    public static final String DATA = "data";
    public static final String VIDEOES = "videoes";
    public static final String RECOMMEND = "recommend";

    private List<SquareVideoInfo> videos;
    private SquareRecommend recommend;

    public GetSquareVideoRecommendResp() {
        mobileStatKey = 5105;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        GetSquareVideoRecommendResp result = null;

        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);
            JSONObject data = responseObj.optJSONObject(DATA);
            // When data is missing, this object is still returned, but videos and recommend keep
            // their earlier values, which are null on a fresh instance.
            if (data != null) {
                // An absent videoes array leaves videos as an empty list. A non-object entry makes
                // getJSONObject throw.
                JSONArray jsonArray = data.optJSONArray(VIDEOES);

                videos = new ArrayList<SquareVideoInfo>();
                if (jsonArray != null) {
                    JSONObject jo;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jo = jsonArray.getJSONObject(i);
                        SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                        ReflectionUtils.fromJson(jo, squareVideoInfo);
                        videos.add(squareVideoInfo);
                    }
                }

                // A missing recommend object leaves any SquareRecommend from an earlier parse on
                // this instance in place.
                JSONObject jo = data.optJSONObject(RECOMMEND);
                if (jo != null) {
                    recommend = new SquareRecommend();
                    ReflectionUtils.fromJson(jo, recommend);
                }
            }
            result = this;
        }

        return result;
    }

    public List<SquareVideoInfo> getVideos() {
        return videos;
    }

    public SquareRecommend getRecommend() {
        return recommend;
    }

}
