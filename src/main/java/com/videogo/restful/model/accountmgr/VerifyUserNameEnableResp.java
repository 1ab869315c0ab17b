/*
 * Handles the user name check reply only by running paserCode. Its result is ignored and paser
 * always returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class VerifyUserNameEnableResp extends BaseResponse {
    public VerifyUserNameEnableResp() {
        // Sets the inherited mobileStatKey for this call.
        mobileStatKey = 4100;
    }

    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        paserCode(data);
        return null;
    }

}
