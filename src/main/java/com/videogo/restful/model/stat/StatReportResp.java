/*
 * Runs the report reply through paserCode and returns null in every case, so any handling of the
 * result code lives in paserCode.
 */
package com.videogo.restful.model.stat;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class StatReportResp extends BaseResponse
{

	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException, JSONException
	{
		paserCode(jsonResult);
		
		return null;
	}

}
