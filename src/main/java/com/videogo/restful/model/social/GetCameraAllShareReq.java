/*
 * Builds the form parameters for the query of all shares of one camera: the inherited public
 * parameters come first, then cameraId, deviceSerial and the channel number taken from a
 * CameraShareInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCameraAllShareReq extends BaseRequest {
	public final static String URL = "/api/social/camera/share/getAllShare";
	private static final String CAMERAID = "cameraId";
	private static final String DEVICESN = "deviceSerial";
	private static final String CHANNELNO = "channelNo";

	/**
	 * addPublicParams runs before the type check, so a non-CameraShareInfo argument returns null
	 * after the public parameters have already gone into nvps.
	 */
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		if (info instanceof CameraShareInfo) {
			CameraShareInfo cameraShareInfo = (CameraShareInfo) info;
			nvps.add(new NameValuePair(CAMERAID, cameraShareInfo.getCameraId()));
			nvps.add(new NameValuePair(DEVICESN, cameraShareInfo.getDeviceSN()));
			nvps.add(new NameValuePair(CHANNELNO, String.valueOf(cameraShareInfo.getChannelNo())));
			return nvps;
		}
		return null;
	}

}
