/*
 * Parses the list-all-shares reply into a ShareCameraInfo holding the server time and one
 * ShareCameraItem per element of shareArray. The string constants are the reply keys read from the
 * top level and from each share. Top-level keys are strict, while per-share fields use opt
 * getters, so a share lacking a field gets an empty string or 0 instead of an error. A reply
 * rejected by paserCode yields null.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.ShareCameraInfo;
import com.videogo.restful.bean.resp.ShareCameraItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllShareInfoResp extends BaseResponse {

	public static final String SERVERTIME = "serverTime";

	public static final String SHAREARRAY = "shareArray";

	public static final String UUID = "uuid";

	public static final String BEGINTIME = "beginTime";

	public static final String ENDTIME = "endTime";

	public static final String DEVICESN = "deviceSN";

	public static final String CHANNELNO = "channelNo";

	public static final String PASSWORD = "password";

	public static final String VIEWEDCOUNT = "viewedCount";

	public static final String VIEWINGCOUNT = "viewingCount";

	public static final String LIKECOUNT = "likeCount";

	public static final String URL = "url";

	public GetAllShareInfoResp() {
		mobileStatKey = 4550;
	}

	@Override
	public Object paser(String param) throws VideoGoNetSDKException, JSONException {

		ShareCameraInfo result = null;
		if (paserCode(param)) {
			JSONObject jsonObject = new JSONObject(param);
			result = new ShareCameraInfo();
			// getString and getJSONArray throw JSONException when serverTime or shareArray is
			// missing, so an accepted reply without either fails the parse rather than returning a
			// partial result.
			result.setServerTime(jsonObject.getString(SERVERTIME));
			JSONArray shareArray = jsonObject.getJSONArray(SHAREARRAY);
			List<ShareCameraItem> list = new ArrayList<ShareCameraItem>();
			for (int i = 0; i < shareArray.length(); i++) {
				JSONObject object = shareArray.getJSONObject(i);
				ShareCameraItem item = new ShareCameraItem();
				item.setUuid(object.optString(UUID));
				item.setBeginTime(object.optString(BEGINTIME));
				item.setEndTime(object.optString(ENDTIME));
				item.setDeviceSN(object.optString(DEVICESN));
				// channelNo and the counts default to 0 through optInt, e.g. a share with no
				// likeCount key reports 0 likes.
				item.setChannelNo(object.optInt(CHANNELNO));
				item.setPassword(object.optString(PASSWORD));
				item.setViewedCount(object.optInt(VIEWEDCOUNT));
				item.setViewingCount(object.optInt(VIEWINGCOUNT));
				item.setLikeCount(object.optInt(LIKECOUNT));
				item.setUrl(object.optString(URL));
				list.add(item);
			}
			result.setList(list);
		}
		return result;
	}
}
