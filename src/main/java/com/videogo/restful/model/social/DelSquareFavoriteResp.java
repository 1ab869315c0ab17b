/*
 * Turns the favorite-removal reply into Boolean.TRUE when paserCode accepts it and Boolean.FALSE
 * otherwise, though paser's declared return type stays Object.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 广场删除喜欢操作返回解析类
 * 
 */

public class DelSquareFavoriteResp extends BaseResponse {

    @Override
    public Object paser(String params) throws VideoGoNetSDKException, JSONException {
	Boolean result = Boolean.FALSE;
	if (paserCode(params)) {
	    result = Boolean.TRUE;
	}
	return result;
    }

}
