/*
 * Handles the reply to a switch change by checking its result code through paserCode only; paser
 * always returns null, so a success carries no data.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class SwitchStatusResp extends BaseResponse {
    public SwitchStatusResp() {
        mobileStatKey = 4216;
    }

    @Override
    public Object paser(String src) throws VideoGoNetSDKException, JSONException {
        paserCode(src);
        return null;
    }
}
