/*
 * Builds the parameters for the push on/off switch: the public parameters plus one "on" value from
 * a PushSwitch. Other BaseInfo types give null.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.push.PushSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * @class SetPushOnReq 客户端推送开关
 * */
public class SetPushOnReq extends BaseRequest {
	
	/**
	 *  http://{domain}/vod/api/push/set
	 **/
	public static final String URL = "/vod/api/push/set";
	
	private static final String ON = "on";

	@Override
	public List<NameValuePair> buidParams(BaseInfo data) {
		addPublicParams(data);
		if (data instanceof PushSwitch) {
			PushSwitch pushSwitch = (PushSwitch) data;
			// String.valueOf turns the switch value into text, such as "true" for a boolean or
			// decimal digits for a number.
			nvps.add(new NameValuePair(ON, String.valueOf(pushSwitch.getOn())));
			return nvps;
		}
		// The public parameters have already been added when null is returned.
		return null;
	}

}
