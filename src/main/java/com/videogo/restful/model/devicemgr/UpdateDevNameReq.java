/*
 * Builds the parameters for renaming a device: the public parameters come first, then
 * deviceSerialNo and deviceName taken from an UpadateDevName.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpadateDevName;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class UpdateDevNameReq extends BaseRequest {

	/**
	 * 设备序列号
	 */
	public static final String DEVICESERIAL = "deviceSerialNo";
	
	/**
	 * 监控点名字
	 */
	public static final String DEVICENAME = "deviceName";
	
	public static final String URL="/api/device/updateName";
	
	private UpadateDevName upadateDevName;
	
	public UpdateDevNameReq()
	{
		
	}

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo type returns null, though the public parameters were already added.
		if (info instanceof UpadateDevName) {
			upadateDevName = (UpadateDevName) info;
			// Both values are passed as returned, with no conversion or checks, so an empty name
			// is sent as is.
			nvps.add(new NameValuePair(DEVICESERIAL, upadateDevName.getDeviceSerial()));
			nvps.add(new NameValuePair(DEVICENAME, upadateDevName.getDeviceName()));
		} 
		else {
			return null;
		}
		return nvps;
	}

}
