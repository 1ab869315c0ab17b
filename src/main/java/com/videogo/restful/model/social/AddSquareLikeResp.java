/*
 * Reduces the like reply to a Boolean: TRUE when paserCode accepts it and FALSE otherwise, with no
 * body fields read. paser narrows its declared return type to Boolean.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 广场添加点赞操作返回解析类
 * 
 */

public class AddSquareLikeResp extends BaseResponse {

    public AddSquareLikeResp()
    {
	mobileStatKey = 4567;
    }
    
    @Override
    public Boolean paser(String params) throws VideoGoNetSDKException, JSONException {
	Boolean result = Boolean.FALSE;
	if (paserCode(params)) {
	    result = Boolean.TRUE;
	}
	return result;
    }
}
