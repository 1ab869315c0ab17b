/*
 * Parses the comment-save reply into a SquareCommentInfo built from its comment object by
 * ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSquareCommentResp extends BaseResponse {

    public static final String COMMENT = "comment";

    public SaveSquareCommentResp() {
        super();
        // Sets the inherited mobileStatKey to the value used for this response type.
        this.mobileStatKey = 4568;
    }

    @Override
    public SquareCommentInfo paser(String data) throws VideoGoNetSDKException,
            JSONException {
        SquareCommentInfo squareCommentInfo = null;
        if (paserCode(data)) {
            JSONObject jsonObject = new JSONObject(data);
            // optJSONObject yields null when comment is missing or not an object, so the method
            // returns null both then and when paserCode rejects the reply.
            JSONObject comment = jsonObject.optJSONObject(COMMENT);
            if (comment != null) {
                squareCommentInfo = new SquareCommentInfo();
                ReflectionUtils.fromJson(comment, squareCommentInfo);
            }
        }
        return squareCommentInfo;
    }

}
