/*
 * Turns a like response into Boolean.TRUE when paserCode accepts it and Boolean.FALSE otherwise.
 * The constructor sets mobileStatKey to 4566.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * <p>
 * File: VodLikeResp.java
 * </p>
 * <p>
 * Description: 喜欢片段
 * </p>
 * 
 */
public class VodLikeResp extends BaseResponse {

    public VodLikeResp() {
        mobileStatKey = 4566;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        boolean isSuc = false;
        if (paserCode(response)) {
            isSuc = true;
        }
        // Returns one of the two shared Boolean constants instead of boxing a new value.
        return isSuc ? Boolean.TRUE : Boolean.FALSE;
    }
}
