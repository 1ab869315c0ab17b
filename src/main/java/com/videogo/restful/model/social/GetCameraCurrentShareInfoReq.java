/*
 * Builds the parameters for looking up the current share of one camera: the public parameters,
 * then deviceSN and the channel number as text.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCameraCurrentShareInfoReq extends BaseRequest {
	public final static String URL = "/api/social/camera/share/get";
	private static final String DEVICESN = "deviceSN";
	private static final String CHANNELNO = "channelNo";

	/**
	 * The key here is "deviceSN", not the "deviceSerial" used by the other share requests. A
	 * non-CameraShareInfo argument returns null after the public parameters were added.
	 */
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		if (info instanceof CameraShareInfo) {
			CameraShareInfo cameraShareInfo = (CameraShareInfo) info;
			nvps.add(new NameValuePair(DEVICESN, cameraShareInfo.getDeviceSN()));
			nvps.add(new NameValuePair(CHANNELNO, String.valueOf(cameraShareInfo.getChannelNo())));
			return nvps;
		}
		return null;
	}

}
