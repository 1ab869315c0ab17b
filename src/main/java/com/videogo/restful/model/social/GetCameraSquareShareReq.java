/*
 * Builds the parameters for looking up the square camera of a device channel: the public
 * parameters, then deviceSerial and channelNo taken from a CameraShareInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCameraSquareShareReq extends BaseRequest {
	public final static String URL = "/api/square/getSquareCamera";
	private static final String CHANNELNO = "channelNo";
	private static final String DEVICESN = "deviceSerial";

	/**
	 * The channel number is turned to text with String.valueOf. A non-CameraShareInfo argument
	 * returns null after the public parameters were added.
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
