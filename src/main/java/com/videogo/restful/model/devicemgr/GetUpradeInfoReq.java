/*
 * Builds the parameters for the upgrade-info query. It adds "deviceSerialNo" only when the input
 * is a GetDevInfo with a non-empty serial.
 */
package com.videogo.restful.model.devicemgr;

import android.text.TextUtils;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetUpradeInfoReq extends BaseRequest  {

	public static final String URL = "/api/device/upgrade/info/get";

	public static final String DEVICESERIAL = "deviceSerialNo";

	private GetDevInfo getDevInfo;
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);

	        if (baseInfo instanceof GetDevInfo)
	        {
	            getDevInfo = (GetDevInfo) baseInfo;
	            // TextUtils.isEmpty is true for both null and "", so such a serial is left out
	            // instead of being sent empty.
	            if(!TextUtils.isEmpty(getDevInfo.getDeviceSerial())) {
	                nvps.add(new NameValuePair(DEVICESERIAL, getDevInfo.getDeviceSerial()));
	            }
	        }

	        // nvps is returned for every input type, not null as in the sibling requests. It holds
	        // at least the public parameters.
	        return nvps;
	}

}
