/*
 * Turns the server-info JSON reply into a ServerInfo bean holding addresses and ports for the
 * auth, push, STUN, PMS and log services plus the device picture domain. The string constants are
 * key names inside the nested serverResp object. paser returns null when paserCode rejects the
 * reply. Otherwise it reads serverResp and copies thirteen fields through the org.json opt
 * getters, so absent keys become empty strings or 0 rather than errors.
 */
package com.videogo.restful.model.servermgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServersInfoResp extends BaseResponse {

	public static final String SERVERRESP = "serverResp";

	public static final String AUTHADDR = "authAddr";

	public static final String PUSHADDR = "pushAddr";

	public static final String PUSHHTTPPORT = "pushHttpPort";

	public static final String PUSHHTTPSPORT = "pushHttpsPort";

	public static final String STUN1ADDR = "stun1Addr";

	public static final String STUN1PORT = "stun1Port";

	public static final String STUN2ADDR = "stun2Addr";

	public static final String STUN2PORT = "stun2Port";

	public static final String PMS_ADDR = "pmsAddr";

	public static final String PMS_PORT = "pmsPort";

	public static final String DCLOG_ADDR = "dcLogAddr";

	public static final String DCLOG_PORT = "dcLogPort";

	public static final String DEVICE_PIC_DOMAIN = "devicePicDomain";

	public static final String VTMADDR = "vtmAddr";

	public static final String VTMPORT = "vtmPort";

	public static final String TTSADDR = "ttsAddr";

	public static final String TTSPORT = "ttsPort";

	public GetServersInfoResp() {
		mobileStatKey = 4500;
	}

	@Override
	public Object paser(String param) throws VideoGoNetSDKException, JSONException {
		ServerInfo serverInfo = null;
		// The body is parsed only after paserCode accepts it, so a rejected reply yields null
		// rather than a half-filled ServerInfo.
		if (paserCode(param)) {
			JSONObject jSONObject = new JSONObject(param);
			// getJSONObject, unlike the opt getters below, throws JSONException if serverResp is
			// missing or is not an object, and that exception propagates to the caller.
			JSONObject serverRespObject = jSONObject.getJSONObject(SERVERRESP);
			serverInfo = new ServerInfo();
			serverInfo.setAuthAddr(serverRespObject.optString(AUTHADDR));
			serverInfo.setPushAddr(serverRespObject.optString(PUSHADDR));
			// optInt returns 0 for a missing or non-numeric port, e.g. a reply without
			// pushHttpPort leaves that port at 0.
			serverInfo.setPushHttpPort(serverRespObject.optInt(PUSHHTTPPORT));
			serverInfo.setPushHttpsPort(serverRespObject.optInt(PUSHHTTPSPORT));
			serverInfo.setStun1Addr(serverRespObject.optString(STUN1ADDR));
			serverInfo.setStun1Port(serverRespObject.optInt(STUN1PORT));
			serverInfo.setStun2Addr(serverRespObject.optString(STUN2ADDR));
			serverInfo.setStun2Port(serverRespObject.optInt(STUN2PORT));
			serverInfo.setPmsAddr(serverRespObject.optString(PMS_ADDR));
			serverInfo.setPmsPort(serverRespObject.optInt(PMS_PORT));
			serverInfo.setDevicePicDomain(serverRespObject.optString(DEVICE_PIC_DOMAIN));
			serverInfo.setDcLogAddr(serverRespObject.optString(DCLOG_ADDR));
			serverInfo.setDcLogPort(serverRespObject.optInt(DCLOG_PORT));
		}
		return serverInfo;
	}

}
