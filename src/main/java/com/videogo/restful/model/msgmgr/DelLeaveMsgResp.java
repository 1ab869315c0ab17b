/*
 * Processes the reply to a left-message delete by calling paserCode only. Nothing from the body is
 * kept, so a normal return is always null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class DelLeaveMsgResp extends BaseResponse {

    public DelLeaveMsgResp() {
        mobileStatKey = 4413;
    }

    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException {

        paserCode(result);

        return null;
    }
}
