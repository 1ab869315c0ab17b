/*
 * Builds the feedback request by appending the session, feedback type and content from a Feedback
 * bean after the common parameters; other bean types give null.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.Feedback;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class FeedbackReq extends BaseRequest {
	public static final String URL               = "/feedback";
	public static final String SESSION        		= "Session";
	public static final String FEEDBACKTYPE        		= "feedbackType";
	public static final String FEEDBACKCONTENT        	= "feedbackContent";

	private Feedback	feedback;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		// Runs before the type check, so a non-Feedback bean still leaves the common parameters in
		// nvps.
		this.addPublicParams(baseInfo);
		
		if(baseInfo instanceof Feedback) {
			feedback	= (Feedback) baseInfo;
			this.nvps.add(new NameValuePair(SESSION, feedback.getSession()));
			this.nvps.add(new NameValuePair(FEEDBACKTYPE, feedback.getFeedbackType()));
			this.nvps.add(new NameValuePair(FEEDBACKCONTENT, feedback.getFeedbackContent()));
		} else {
			return null;
		}
		
		return this.nvps;
	}
	
}
