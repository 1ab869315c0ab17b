/*
 * Builds the parameters for setting a device's safe-mode plan from a ConfigSafeMode bean: the
 * device serial goes under serial and the plan under safeModePlan, after the shared public
 * parameters.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ConfigSafeMode;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class ConfigSafeModeReq extends BaseRequest{
	/** 设备序列号 **/
	public static final String DEVICESERIAL = "serial";
	public static final String SAFEMODE_PLAN = "safeModePlan";
	public static final String URL = "/api/deviceSafeMode/configSafeMode";
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		if (info instanceof ConfigSafeMode) {
			ConfigSafeMode safeMode = (ConfigSafeMode) info;
			nvps.add(new NameValuePair(DEVICESERIAL, safeMode.getDeviceSerial()));
			// The plan is passed as the string the bean already holds, with no conversion here.
			nvps.add(new NameValuePair(SAFEMODE_PLAN,safeMode.getSafeModePlan()));
			return nvps;
		}
		
		// Any bean that is not a ConfigSafeMode gives null.
		return null;
	}

}
