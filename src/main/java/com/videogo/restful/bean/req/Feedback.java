/*
 * Mutable holder for a session String, a feedback type and the feedback text, each set and read
 * independently.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /feedback request; FeedbackReq turns them into form pairs.
 */
public class Feedback extends BaseInfo {

    private String session;
    private String feedbackType;
    /**
     * The content has no length limit or trimming here, so getFeedbackContent returns exactly what
     * the caller set.
     */
    private String feedbackContent;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }
}
