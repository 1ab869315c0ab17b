/*
 * Builds the parameters for the device-status call. Inherited public parameters come first, then
 * the device serial under "deviceSerialNo" when the input is a GetDevStatus.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevStatus;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetDevStatusReq extends BaseRequest {

	public static final String URL = "/api/device/getStatus";

	public static final String DEVICESERIAL = "deviceSerialNo";

	GetDevStatus getDevStatus;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		// Public parameters go into nvps before the type check, so they are added even when null
		// is returned.
		this.addPublicParams(baseInfo);
		if (baseInfo instanceof GetDevStatus) {

			getDevStatus = (GetDevStatus) baseInfo;

			nvps.add(new NameValuePair(DEVICESERIAL, getDevStatus
					.getDeviceSerial()));
			return nvps;
		}
		// Any other BaseInfo type yields null instead of the list.
		return null;
	}

}
