/*
 * Builds the paging parameters for the picture-comment list of a square: squareId, pageStart and
 * pageSize from a GetSquareComment, after the public parameters.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSquareComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetSquareCommentWithPicReq extends BaseRequest {
	public final static String URL = "/api/square/commentWithPic/list";
	private static final String SQUARE_ID = "squareId";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";

	/**
	 * Requires a GetSquareComment, and any other type fails the cast with ClassCastException.
	 * Unlike GetSquareCommentReq, no createtime is sent.
	 */
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		GetSquareComment getSquareComment = (GetSquareComment) info;
		nvps.add(new NameValuePair(SQUARE_ID, String.valueOf(getSquareComment.getSquareId())));
		nvps.add(new NameValuePair(PAGE_START, String.valueOf(getSquareComment.getPageStart())));
		nvps.add(new NameValuePair(PAGE_SIZE, String.valueOf(getSquareComment.getPageSize())));
		return nvps;
	}

}
