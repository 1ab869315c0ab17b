/*
 * Returns Boolean true or false, straight from the inherited code check.
 */
package com.videogo.restful.model.push;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class SetPushOnResp extends BaseResponse{

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        return paserCode(response) ? true : false;
    }

}
