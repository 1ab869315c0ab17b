/*
 * Parses a response into a RouterWifiService, copying fields by reflection from the "data" object
 * when paserCode returns true, and otherwise returns null.
 */
package com.videogo.restful.model.mix;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.RouterWifiService;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRouterWifiServiceResp extends BaseResponse{

	public final static String DATA = "data";
	@Override
	public Object paser(String result) throws VideoGoNetSDKException,
			JSONException {

		RouterWifiService routerWifiService = null;
		if (paserCode(result) == true) {
			JSONObject jsonobj = new JSONObject(result);
			// getJSONObject throws JSONException if "data" is missing or is not an object, unlike
			// the optJSONObject lookup in the other router parsers.
			JSONObject data = jsonobj.getJSONObject(DATA);
			routerWifiService = new RouterWifiService();
			ReflectionUtils.fromJson(data, routerWifiService);
		}

		return routerWifiService;
	}

}
