package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.MessageComment;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses unread comments into a list that this instance keeps and appends to.
 */
public class GetMessageCommentResp extends BaseResponse
{
	/**
	 * The list is never cleared, so calling paser twice on one instance appends the entries again.
	 */
	private List<MessageComment> list = new ArrayList<MessageComment>();
	
	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(jsonResult))
		{
			JSONObject jsonObj = new JSONObject(jsonResult);
			// getJSONArray throws when "list" is missing, unlike the opt calls used elsewhere.
			JSONArray jsonArr = jsonObj.getJSONArray("list");
			for (int i = 0; i < jsonArr.length(); i++)
			{
				MessageComment messageComment = new MessageComment();
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				// id and content are required, since getString throws if either is absent.
				messageComment.mId = jsonObject.getString("id");
				messageComment.mContent = jsonObject.getString("content");
				messageComment.mObjecttype = jsonObject.optInt("objectType");
				// The video fields come from the nested "object" element, not from the comment
				// entry itself.
				JSONObject object = jsonObject.optJSONObject("object");
				messageComment.mCoverUrl = object.optString("videoCoverUrl");
				messageComment.mHeadUrl = object.optString("ownerAvatar");
				messageComment.mNickname = object.optString("nickname");
				messageComment.mPlayUrl = object.optString("videoFileUrl");
				messageComment.mVideoid = object.optString("videoId");
				list.add(messageComment);
			}
		}
		return list;
	}

}
