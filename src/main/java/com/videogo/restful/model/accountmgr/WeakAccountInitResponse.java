/*
 * Returns paserCode's boolean result boxed as a Boolean, so callers get true or false rather than
 * null. No mobileStatKey is set here.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class WeakAccountInitResponse  extends BaseResponse {
    @Override
    public Object paser(String str) throws VideoGoNetSDKException, JSONException {
       return paserCode(str);
    }
}
