/*
 * Reduces the update-share reply to true when paserCode accepts it and false otherwise, boxed as
 * an Object.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 更新分享视频返回
 *
 */
public class UpdateSquareShareResp extends BaseResponse {

    public UpdateSquareShareResp() {
        super();
        // Sets the inherited mobileStatKey to the value used for this response type.
        this.mobileStatKey = 4565;
    }

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        if (paserCode(data)) {
            return true;
        }
        return false;
    }
}
