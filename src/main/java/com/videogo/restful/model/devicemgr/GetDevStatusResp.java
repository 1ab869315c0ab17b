/*
 * Reads six integer status fields straight from the top level of a device-status response into a
 * new DevStatus, after paserCode accepts it. A rejected response gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.DevStatus;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能：设备状态解析类
 */
public class GetDevStatusResp extends BaseResponse {

	public static final String DEFENCE = "defence";
	public static final String DISKSTATUS = "diskStatus";
	public static final String ONLINESTATUS = "onlineStatus";
	public static final String PRIVATESTATUS = "privateStatus";
	public static final String UPGRADEPROGRESS = "upgradeProgress";
	public static final String UPGRADESTATUS = "upgradeStatus";

	public GetDevStatusResp() {
		// Sets the inherited mobileStatKey to 4203 for this response type.
		mobileStatKey = 4203;
	}

	@Override
	public Object paser(String responseStr) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(responseStr)) {
			JSONObject object = new JSONObject(responseStr);

			DevStatus devStatus = new DevStatus();

			// optInt yields 0 for a missing or non-numeric key. For example, a response with no
			// "diskStatus" leaves diskStatus at 0, the same as a real 0 from the server.
			devStatus.setDefence(object.optInt(DEFENCE));
			devStatus.setDiskStatus(object.optInt(DISKSTATUS));
			devStatus.setOnlineStatus(object.optInt(ONLINESTATUS));
			devStatus.setPrivateStatus(object.optInt(PRIVATESTATUS));
			devStatus.setUpgradeProgress(object.optInt(UPGRADEPROGRESS));
			devStatus.setUpgradeStatus(object.optInt(UPGRADESTATUS));

			return devStatus;
		}
		return null;
	}
}
