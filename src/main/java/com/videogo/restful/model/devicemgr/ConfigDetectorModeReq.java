/*
 * Builds the parameters for setting a detector's safe mode: the device serial goes under the key
 * serial, followed by the detector serial, safe mode and oper values from a DetectorModeConfig
 * bean, all after the shared public parameters.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DetectorModeConfig;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class ConfigDetectorModeReq extends BaseRequest{
	/** 设备序列号 **/
	public static final String DEVICE_SERIAL = "serial";
	public static final String DETECTOR_SERIAL = "detectorSerial";
	public static final String SAFE_MODE = "safeMode";
	public static final String OPER = "oper";
	public static final String URL = "/api/deviceSafeMode/configDetectorMode";
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		if (info instanceof DetectorModeConfig) {
			DetectorModeConfig mode = (DetectorModeConfig) info;
			nvps.add(new NameValuePair(DEVICE_SERIAL, mode.getDeviceSerial()));
			nvps.add(new NameValuePair(DETECTOR_SERIAL,mode.getDetectorSerial()));
			// safeMode and oper are sent as text made by concatenation with an empty string.
			nvps.add(new NameValuePair(SAFE_MODE,mode.getSafeMode()+""));
			nvps.add(new NameValuePair(OPER,mode.getOper()+""));
			return nvps;
		}
		
		// Any bean that is not a DetectorModeConfig gives null.
		return null;
	}
}
