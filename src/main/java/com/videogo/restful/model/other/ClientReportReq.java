/*
 * Builds the client report request. After the common parameters it appends ten device and client
 * fields read from a ClientReport, and turns the non-string ones into text. The constants are the
 * parameter names, and the cast bean is kept in the clientReport field.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ClientReport;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class ClientReportReq extends BaseRequest {
	private static final String LATITUDE        		= "latitude";
	private static final String LONGITUDE        		= "longitude";
	private static final String ROOTFLAG        		= "rootFlag";
	private static final String FEATURECODE        		= "featureCode";
	private static final String CLIENTVERSION        	= "clientVersion";
	private static final String NETTYPE        			= "netType";
	private static final String ISP        				= "ISP";
	private static final String SCREENRESOLUTION		= "screenResolution";
	private static final String DEVICEOS 				= "deviceOS";
	private static final String DEVICEMODEL 			= "deviceModel";

	public static final String URL = "/api/other/data/client/report";

	private ClientReport	clientReport;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		// Common parameters are added before the type check, so nvps already holds them even when
		// null is returned below.
		this.addPublicParams(baseInfo);
		
		if(baseInfo instanceof ClientReport) {
			clientReport	= (ClientReport) baseInfo;

			this.nvps.add(new NameValuePair(DEVICEMODEL, clientReport.getDeviceModel()));
			this.nvps.add(new NameValuePair(DEVICEOS, clientReport.getDeviceOS()));
			this.nvps.add(new NameValuePair(SCREENRESOLUTION, clientReport.getScreenResolution()));
			this.nvps.add(new NameValuePair(ISP, clientReport.getISP()));
			this.nvps.add(new NameValuePair(NETTYPE, clientReport.getNetType()));
			this.nvps.add(new NameValuePair(CLIENTVERSION, clientReport.getClientVersion()));
			this.nvps.add(new NameValuePair(FEATURECODE, clientReport.getFeatureCode()));
			// Concatenating with an empty string gives the text form of the root flag and
			// coordinates whatever their types, and gives the text "null" for a null object.
			this.nvps.add(new NameValuePair(ROOTFLAG, clientReport.getRootFlag() + ""));
			this.nvps.add(new NameValuePair(LONGITUDE, clientReport.getLongitude() + ""));
			this.nvps.add(new NameValuePair(LATITUDE, clientReport.getLatitude() + ""));
		} else {
			// Any other BaseInfo type gives null instead of a parameter list.
			return null;
		}
		
		return this.nvps;
	}
	
}
