/*
 * Parses replies with no payload. The result is paserCode's Boolean, so 0 gives true, the
 * tolerated code gives false, and other codes throw.
 */
package com.videogo.restful.model;

import com.videogo.exception.VideoGoNetSDKException;

import org.json.JSONException;

public class BooleanResponse extends BaseResponse {

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        return paserCode(respString);
    }
}
