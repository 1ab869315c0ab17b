/*
 * Parses the favorite-video list response into a SquareLikeInfo that holds the server's
 * currentTime and one SquareVideoInfo per element of the data array. Parsing happens only after
 * paserCode accepts the text; otherwise the result is null.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareLikeInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏视频列表查询返回的类
 *
 */
public class GetSquareFavoriteLisResp extends BaseResponse {

    private static final String RECORDS = "data";
    private static final String CURRENT_TIME = "currentTime";

    /**
     * 返回的数据需要解析
     *
     * @param data 待解析的json字符串
     * @return Object 返回解析后的对象
     */
    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        SquareLikeInfo squareLikeInfo = null;
        if (paserCode(data))
        {
            JSONObject jsonObject = new JSONObject(data);
            squareLikeInfo = new SquareLikeInfo();
            // getLong throws JSONException when currentTime is missing, so a response without it
            // fails rather than yielding a partial result.
            squareLikeInfo.setCurrentTime(jsonObject.getLong(CURRENT_TIME));
            // optJSONArray gives null when data is absent or not an array; the video list is then
            // left empty rather than null, so a successful parse always carries a list.
            JSONArray shareList = jsonObject.optJSONArray(RECORDS);
            List<SquareVideoInfo> resList = new ArrayList<SquareVideoInfo>();
            if (shareList != null)
            {
                for (int i = 0; i < shareList.length(); i++)
                {
                    JSONObject squareJson = shareList.getJSONObject(i);
                    SquareVideoInfo ci = new SquareVideoInfo();
                    ReflectionUtils.fromJson(squareJson, ci);

                    resList.add(ci);
                }
            }
            squareLikeInfo.setmSquareVideoInfoList(resList);
        }

        return squareLikeInfo;
    }
}
