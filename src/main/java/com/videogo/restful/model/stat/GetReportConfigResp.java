/*
 * Turns the gather-config reply into a StatReportConfigInfo with the gather flag and interval. It
 * returns null when paserCode rejects the reply.
 */
package com.videogo.restful.model.stat;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.StatReportConfigInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReportConfigResp extends BaseResponse
{
	public static final String GATHER = "gather";
	public static final String GATHER_INTERVAL = "gatherInterval";
	
	@Override
	public Object paser(String jsonResult) throws VideoGoNetSDKException, JSONException
	{
		StatReportConfigInfo info = null;
		if (paserCode(jsonResult))
		{
			info = new StatReportConfigInfo();
			JSONObject jsonObj = new JSONObject(jsonResult);
			// optInt yields 0 when a key is absent or not numeric, so a reply with a good code but
			// no fields gives gather 0 and interval 0.
			info.setGather(jsonObj.optInt(GATHER));
			info.setGatherInterval(jsonObj.optInt(GATHER_INTERVAL));
		}
		return info;
	}
}
