/*
 * Builds the request parameters for the server-info call at URL, starting from the public
 * parameters and possibly replacing the first of them.
 */
package com.videogo.restful.model.servermgr;

import android.text.TextUtils;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetServersInfoReq extends BaseRequest {

	public static final String URL = "/api/server/info/get";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Replace an empty first public parameter with the statistics session id
		if (TextUtils.isEmpty(nvps.get(0).value)) {
			// Removing before inserting at index 0 keeps the list length and order unchanged, so
			// sessionId takes the exact slot of the empty entry.
			nvps.remove(0);
			NameValuePair sessionId = new NameValuePair("sessionId", VideoGoNetSDK.getInstance().getStatisticsSession());
			this.nvps.add(0, sessionId);
		}

		return nvps;
	}
}
