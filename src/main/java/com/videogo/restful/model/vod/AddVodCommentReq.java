/*
 * Builds the comment-add request. After the public parameters it appends five pairs from an
 * AddVodComment, in this order: video id, topic name, reply target, reply comment id and content.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddVodComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class AddVodCommentReq extends BaseRequest
{

	public static final String URL = "/vod/api/comments/add";
	private static final String VIDEO_ID = "videoId";
	private static final String TOPIC_NAME = "topicName";
	private static final String REPLY_TO = "replyTo";
	private static final String REPLY_COMMENT_ID = "replyCommentId";
	private static final String CONTENT = "content";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		// info must be an AddVodComment; any other BaseInfo throws ClassCastException here, after
		// addPublicParams has already run.
		AddVodComment addVodComment = (AddVodComment) info;
		nvps.add(new NameValuePair(VIDEO_ID, addVodComment.videoId));
		nvps.add(new NameValuePair(TOPIC_NAME, addVodComment.topicName));
		nvps.add(new NameValuePair(REPLY_TO, addVodComment.replyTo));
		nvps.add(new NameValuePair(REPLY_COMMENT_ID, addVodComment.replyCommentId));
		nvps.add(new NameValuePair(CONTENT, addVodComment.content));
		
		return nvps;
	}

}
