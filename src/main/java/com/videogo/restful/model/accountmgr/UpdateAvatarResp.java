/*
 * Handles the avatar upload reply only by running paserCode. Its result is ignored and paser
 * always returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 修改头像 --响应
 */
public class UpdateAvatarResp  extends BaseResponse {

    public UpdateAvatarResp() {
        // Sets the inherited mobileStatKey for this call.
        mobileStatKey = 4110;
    }

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        paserCode(data);
        return null;
    }
}
