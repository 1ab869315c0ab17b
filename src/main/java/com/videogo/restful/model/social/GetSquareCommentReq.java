/*
 * Builds the paging parameters for a square's comment list: squareId, pageStart, pageSize and
 * createtime, each turned to text from a GetSquareComment after the public parameters.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSquareComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetSquareCommentReq extends BaseRequest {
	public final static String URL = "/api/square/comment/list";
	private static final String SQUARE_ID = "squareId";
	private static final String PAGE_START = "pageStart";
	private static final String PAGE_SIZE = "pageSize";
	private static final String CREATETIME = "createtime";

	/**
	 * Requires a GetSquareComment, because info is cast without a type check. Any other BaseInfo
	 * type throws ClassCastException after the public parameters have already been added. The
	 * createtime key carries the value of getAddTime.
	 */
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		GetSquareComment getSquareComment = (GetSquareComment) info;
		nvps.add(new NameValuePair(SQUARE_ID, String.valueOf(getSquareComment.getSquareId())));
		nvps.add(new NameValuePair(PAGE_START, String.valueOf(getSquareComment.getPageStart())));
		nvps.add(new NameValuePair(PAGE_SIZE, String.valueOf(getSquareComment.getPageSize())));
		nvps.add(new NameValuePair(CREATETIME, String.valueOf(getSquareComment.getAddTime())));
		return nvps;
	}

}
