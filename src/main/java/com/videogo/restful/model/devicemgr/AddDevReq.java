/*
 * Builds the form parameters for the add-device call: after the shared public parameters, it
 * appends the device serial and validate code from an AddDev bean under the keys the server
 * expects.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddDev;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 添加设备,请求类
 */
public class AddDevReq extends BaseRequest{
	/**设备序列号**/
	public static final String DEVICESERIAL = "deviceSerialNo";
	/**设备验证码**/
	public static final String VALIDATECODE  = "validateCode";
	public static final String URL = "/api/device/add";
	private AddDev addDev;

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		if (info instanceof AddDev) {
			addDev = (AddDev) info;
            nvps.add(new NameValuePair(DEVICESERIAL, addDev.getDeviceSerial()));
            nvps.add(new NameValuePair(VALIDATECODE, addDev.getValidateCode()));  
			return nvps;
		}

		// Any bean that is not an AddDev gives null rather than a list.
		return null;
	}

}
