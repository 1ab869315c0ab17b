/*
 * Parses the my-shares reply into a list of ShareInfo beans, one per object in the cameraShares
 * array, each filled by ReflectionUtils.fromJson. The raw reply is logged before anything else.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.model.BaseResponse;
import com.videogo.share.ShareInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的分享返回的类
 */
public class MyShareResp extends BaseResponse
{
	public static final String CAMERA_SHARES = "cameraShares";
	public static final String SHARE_LIST = "shareList";

	/**
	 * 返回的数据需要解析
	 *
	 * @param data 待解析的json字符串
	 * @return Object 返回解析后的对象
	 */
	@Override
	public List<ShareInfo> paser(String data) throws VideoGoNetSDKException, JSONException
	{
		LogUtil.debugLog("MyShareResp", "reponse = " + data);
		List<ShareInfo> resList = null;
		// The result is null when paserCode rejects the reply, and an empty list when it accepts
		// it but cameraShares is missing or not an array.
		if (paserCode(data))
		{
			resList = new ArrayList<ShareInfo>();
			JSONObject jsonObject = new JSONObject(data);
			JSONArray competitionArray = jsonObject.optJSONArray(CAMERA_SHARES);
			if (competitionArray != null)
			{
				for (int i = 0; i < competitionArray.length(); i++)
				{
					// getJSONObject throws JSONException if an element is not an object, so one
					// bad entry aborts the whole parse.
					JSONObject competJson = competitionArray.getJSONObject(i);
					if (competJson != null)
					{
						ShareInfo ci = new ShareInfo();
						ReflectionUtils.fromJson(competJson, ci);
						resList.add(ci);
					}
				}
			}

		}

		return resList;
	}
}
