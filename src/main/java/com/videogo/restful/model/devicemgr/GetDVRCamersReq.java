/*
 * Builds the parameters for the analog-camera listing endpoint: the public parameters, then the
 * device serial under deviceSerialNo, taken from a GetDVRCamers.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDVRCamers;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * @Description: 设备下属模拟通道获取请求
 * 
 */
public class GetDVRCamersReq extends BaseRequest {

	private GetDVRCamers getDVRCamers;

	public static final String DEVICESERIAL = "deviceSerialNo";

	public static final String URL = "/api/device/cameras/analog";

	@Override
	public List<NameValuePair> buidParams(BaseInfo reqInfo) {
		// Runs before the type check, so nvps already holds the public parameters when a wrong
		// reqInfo type leads to null.
		addPublicParams(reqInfo);
		if (reqInfo instanceof GetDVRCamers) {
			// The field keeps the last accepted request after the method returns.
			getDVRCamers = (GetDVRCamers) reqInfo;
			nvps.add(new NameValuePair(DEVICESERIAL,
					getDVRCamers.getDeviceSerial()));
			return nvps;
		}
		return null;
	}

}
