/*
 * Builds the parameters for the comment-with-picture endpoint; squareId as a string, then replyId
 * and content, follow the common parameters, the same fields as the plain comment request.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SaveSquareComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class SaveSquareCommentWithPicReq extends BaseRequest {

    public static final String URL = "/api/square/commentWithPic/save";

    private static final String SQUARE_ID = "squareId";
    private static final String REPLY_ID = "replyId";
    private static final String CONTENT = "content";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // The cast is unchecked: info must be a SaveSquareComment, or this throws
        // ClassCastException.
        SaveSquareComment saveSquareComment = (SaveSquareComment) info;
        // String.valueOf renders squareId as text; replyId and content go out unchanged.
        nvps.add(new NameValuePair(SQUARE_ID, String.valueOf(saveSquareComment.getSquareId())));
        nvps.add(new NameValuePair(REPLY_ID, saveSquareComment.getReplyId()));
        nvps.add(new NameValuePair(CONTENT, saveSquareComment.getContent()));
        return nvps;
    }

}
