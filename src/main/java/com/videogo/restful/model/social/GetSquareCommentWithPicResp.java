/*
 * Parses one page of picture comments for a square into fields on this response: totalCount and a
 * list of SquareCommentInfo. paser returns this, so callers use getTotalCount and getCommentInfos
 * afterwards.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareCommentWithPicResp extends BaseResponse {

	private List<SquareCommentInfo> commentInfos;
	private int totalCount;
	public static final String COMMENT_LIST = "commentList";
	public static final String TOTAL_COUNT = "totalCount";

	public GetSquareCommentWithPicResp() {
		super();
		mobileStatKey = 4569;
	}

	/**
	 * Returns null on paserCode failure and keeps the earlier field values. A missing totalCount
	 * reads as 0, and a missing commentList yields an empty list.
	 */
	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
		if (paserCode(content)) {
			JSONObject object = new JSONObject(content);
			totalCount = object.optInt(TOTAL_COUNT);
			JSONArray array = object.optJSONArray(COMMENT_LIST);
			commentInfos = new ArrayList<>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					SquareCommentInfo commentInfo = new SquareCommentInfo();
					ReflectionUtils.fromJson(item, commentInfo);
					commentInfos.add(commentInfo);
				}
			}
			return this;
		}
		return null;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Null until the first successful paser call.
	 */
	public List<SquareCommentInfo> getCommentInfos() {
		return commentInfos;
	}
}
