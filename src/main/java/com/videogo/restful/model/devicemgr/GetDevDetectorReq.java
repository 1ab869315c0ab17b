/*
 * Builds the parameters for the detector-list endpoint: the public parameters, then the device
 * serial as deviceSerialNo and the sort value taken from a GetDetectrosInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDetectrosInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取设备下属探测器列表
 * 

 */
public class GetDevDetectorReq extends BaseRequest {

	/**
	 * Package-private and kept after buidParams returns, it holds the last accepted request.
	 */
	GetDetectrosInfo getDetectrosInfo;

	public static final String DEVICESERIAL = "deviceSerialNo";

	public static final String URL = "/api/device/detectors";
	
	public static final String SORT="sort";

	@Override
	public List<NameValuePair> buidParams(BaseInfo reqInfo) {
		// Called before the type check, so the public parameters are in nvps even when null is
		// returned.
		addPublicParams(reqInfo);
		if (reqInfo instanceof GetDetectrosInfo) {
			getDetectrosInfo = (GetDetectrosInfo) reqInfo;
			nvps.add(new NameValuePair(DEVICESERIAL, getDetectrosInfo
					.getDeviceSerial()));
			// sort is read as a field, not through a getter, and turned into text with
			// String.valueOf, for example 0 becomes "0".
			nvps.add(new NameValuePair(SORT, String.valueOf(getDetectrosInfo.sort)));
			return nvps;
		}
		return null;
	}

}
