/*
 * Reports only whether paserCode accepts the response, as Boolean.TRUE or Boolean.FALSE; no body
 * fields are read.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 功能：预置点配置解析类
 */
public class PresetConfigResp extends BaseResponse {

	@Override
	public Object paser(String responseStr) throws VideoGoNetSDKException,
			JSONException {
		if(paserCode(responseStr)){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

}
