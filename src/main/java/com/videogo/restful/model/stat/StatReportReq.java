/*
 * Builds the parameters for the gather report endpoint. It appends the StatReport's data string
 * under the key "data" after the public parameters.
 */
package com.videogo.restful.model.stat;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatReport;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class StatReportReq extends BaseRequest
{
	public static final String DATA = "data";
	public static final String URL = "/api/gather/report";
	
	private StatReport statReport;
	

	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		// This local list stays null unless info is a StatReport. Any other BaseInfo therefore
		// yields null, even though addPublicParams has already filled this.nvps.
		List<NameValuePair> nvps = null;
		addPublicParams(info);
		
		if(info instanceof StatReport){
			statReport = (StatReport) info;
			
			this.nvps.add(new NameValuePair(DATA,statReport.getData()));
			nvps = this.nvps;
		}
		
		return nvps;
	}

}
