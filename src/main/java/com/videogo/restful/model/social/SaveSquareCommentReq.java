/*
 * Builds the parameters for posting a square comment: squareId as a string, then replyId and
 * content, all after the common parameters.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SaveSquareComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class SaveSquareCommentReq extends BaseRequest {

    public static final String URL = "/api/square/comment/save";

    private static final String SQUARE_ID = "squareId";
    private static final String REPLY_ID = "replyId";
    private static final String CONTENT = "content";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // The cast is unchecked: info must be a SaveSquareComment, or this throws
        // ClassCastException.
        SaveSquareComment saveSquareComment = (SaveSquareComment) info;
        // String.valueOf renders squareId as text, while replyId and content are passed on exactly
        // as the getters return them.
        nvps.add(new NameValuePair(SQUARE_ID, String.valueOf(saveSquareComment.getSquareId())));
        nvps.add(new NameValuePair(REPLY_ID, saveSquareComment.getReplyId()));
        nvps.add(new NameValuePair(CONTENT, saveSquareComment.getContent()));
        return nvps;
    }

}
