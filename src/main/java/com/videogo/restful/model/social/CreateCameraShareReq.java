/*
 * Builds parameters for creating a camera share at URL. After the public parameters it appends
 * beginTime, endTime, deviceSN, channelNo and password from a CreateCameraShareInfo, in that
 * order. The constants are the parameter names sent to the server.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CreateCameraShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class CreateCameraShareReq extends BaseRequest {
	public static final String URL = "/api/social/camera/share/create";

	public static final String BEGINTIME = "beginTime";

	public static final String ENDTIME = "endTime";

	public static final String DEVICESN = "deviceSN";

	public static final String CHANNELNO = "channelNo";

	public static final String PASSWORD = "password";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// For any argument that is not a CreateCameraShareInfo the method returns null instead of
		// a list, so callers must handle a null result.
		if (info instanceof CreateCameraShareInfo) {
			CreateCameraShareInfo req = (CreateCameraShareInfo) info;
			nvps.add(new NameValuePair(BEGINTIME, req.getBeginTime()));
			nvps.add(new NameValuePair(ENDTIME, req.getEndTime()));
			nvps.add(new NameValuePair(DEVICESN, req.getDeviceSN()));
			nvps.add(new NameValuePair(CHANNELNO, String
					.valueOf(req.getChannelNo())));
			nvps.add(new NameValuePair(PASSWORD, req.getPassword()));
			return nvps;
		}
		return null;
	}
}
