/*
 * Public fields with no accessors, so callers assign them directly and any they leave unassigned
 * remain null.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/comments/add request; AddVodCommentReq turns them into form pairs.
 */
public class AddVodComment extends BaseInfo {

    public String videoId;
    public String topicName;
    public String replyTo;
    public String replyCommentId;
    public String content;
}
