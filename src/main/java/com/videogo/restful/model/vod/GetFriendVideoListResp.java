/*
 * Parses the friend-dynamics reply into a list of BaseVideoInfo. paser checks the code, takes the
 * userDynamics array and hands it to optVideoInfoList. That method fills one BaseVideoInfo per
 * element through ReflectionUtils.fromJson. The result is null when paserCode fails and an empty
 * list when the array is absent.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BaseVideoInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendVideoListResp extends BaseResponse
{
	public static final String UserDynamics = "userDynamics";

	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException, JSONException
	{
		List<BaseVideoInfo> videoInfoList = null;
		if (paserCode(jsonResult))
		{
			JSONObject requestObject = new JSONObject(jsonResult);
			JSONArray dataArray = requestObject.optJSONArray(UserDynamics);
			videoInfoList = optVideoInfoList(dataArray);
		}
		return videoInfoList;
	}

	/**
	 * Static, so it needs no response instance. A null array yields an empty list, never null.
	 */
	public static List<BaseVideoInfo> optVideoInfoList(JSONArray videoInfoListObject) throws JSONException
	{

        List<BaseVideoInfo> ls = new ArrayList<BaseVideoInfo>();

		if (videoInfoListObject != null)
		{
			for (int i = 0; i < videoInfoListObject.length(); i++)
			{
                JSONObject dataObject;
				BaseVideoInfo baseVideoInfo = new BaseVideoInfo();
				// getJSONObject throws JSONException if an element is not an object, which aborts
				// the whole list.
				dataObject = videoInfoListObject.getJSONObject(i);
                // prefer the demoCamera entry, fall back to videoRecord
                if (dataObject.optJSONObject(GetLiveInfoResp.SQUARE_CAMERA) != null) {
                    ReflectionUtils.fromJson(dataObject.optJSONObject(GetLiveInfoResp.SQUARE_CAMERA),
                            baseVideoInfo);
                } else if (dataObject.optJSONObject("videoRecord") != null) {
                    ReflectionUtils.fromJson(dataObject.optJSONObject("videoRecord"),
                            baseVideoInfo);
                }
				// An element with neither nested object still adds a BaseVideoInfo with no fields
				// filled, so the list length matches the array length.
				ls.add(baseVideoInfo);
			}
		}

		return ls;
	}

}
