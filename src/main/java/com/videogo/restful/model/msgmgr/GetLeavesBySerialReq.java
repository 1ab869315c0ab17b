/*
 * Builds a left-message query scoped to one device. After the public parameters it adds query
 * type, reference time, page size, serial, message type and sender type, all from a
 * GetLeavesBySerialInfo. Any other BaseInfo returns null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetLeavesBySerialInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetLeavesBySerialReq extends BaseRequest {

	public static final String URL = "/api/message/leaves/getBySerial";

	public static final String QUERYTYPE = "queryType";
	public static final String LASTTIME = "lastTime";
	public static final String PAGESIZE = "pageSize";
	public static final String SERIAL = "serial";
	public static final String LEAVEMESSAGETYPE = "leaveMessageType";
	public static final String SENDERTYPE = "senderType";

	/**
	 * Set only when buidParams receives a GetLeavesBySerialInfo. It keeps the last such input.
	 */
	private GetLeavesBySerialInfo getLeavesBySerialInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		if (baseInfo instanceof GetLeavesBySerialInfo) {
			getLeavesBySerialInfo = (GetLeavesBySerialInfo) baseInfo;
			// Numeric getters go through String.valueOf, so a page size of 20 is sent as "20".
			// lastTime and serial are passed as given.
			nvps.add(new NameValuePair(QUERYTYPE, String.valueOf(getLeavesBySerialInfo.getQueryType())));
			nvps.add(new NameValuePair(LASTTIME, getLeavesBySerialInfo.getLastTime()));
			nvps.add(new NameValuePair(PAGESIZE, String.valueOf(getLeavesBySerialInfo.getPageSize())));
			nvps.add(new NameValuePair(SERIAL, getLeavesBySerialInfo.getSerial()));
			nvps.add(new NameValuePair(LEAVEMESSAGETYPE, String.valueOf(getLeavesBySerialInfo.getLeaveMessageType())));
			nvps.add(new NameValuePair(SENDERTYPE, String.valueOf(getLeavesBySerialInfo.getSenderType())));
		} else {
			return null;
		}
		return nvps;
	}
}
