/*
 * Reports whether the view-count increment succeeded as a Boolean, TRUE exactly when paserCode
 * accepts the reply; the body is otherwise ignored.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 广场直播视频观看次数增加返回解析类
 * 
 */

public class AddViewdCountResp extends BaseResponse {

    @Override
    public Boolean paser(String params) throws VideoGoNetSDKException, JSONException {
	Boolean result = Boolean.FALSE;
	if (paserCode(params)) {
	    result = Boolean.TRUE;
	}
	return result;
    }
}
