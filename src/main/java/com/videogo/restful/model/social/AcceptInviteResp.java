/*
 * Parses the accept-invite reply into a DeviceCameraInfo, filling a CameraItem from cameraInfo and
 * a DeviceItem from deviceInfo by reflection. paser narrows its return type to DeviceCameraInfo
 * and returns null only when paserCode rejects the reply.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceCameraInfo;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptInviteResp extends BaseResponse {

    public static final String DEVICE_INFO = "deviceInfo";
    public static final String CAMERA_INFO = "cameraInfo";

    public AcceptInviteResp(){
	mobileStatKey = 4562;
    }

    @Override
    public DeviceCameraInfo paser(String params) throws VideoGoNetSDKException, JSONException {
	DeviceCameraInfo item = null;
	if (paserCode(params)) {
            LogUtil.debugLog("AcceptInviteResp >>>", params);
	    JSONObject object = new JSONObject(params);
	    item = new DeviceCameraInfo();

	    JSONObject cameraInfoObject = object.optJSONObject(CAMERA_INFO);
	    // Each part is optional: when cameraInfo or deviceInfo is absent the matching setter is
	    // never called, so a reply with only deviceInfo yields a DeviceCameraInfo whose camera
	    // item is never set.
	    if (cameraInfoObject != null) {
		CameraItem tempItem = new CameraItem();
		ReflectionUtils.fromJson(cameraInfoObject, tempItem);
		item.setCameraItem(tempItem);
	    }

	    JSONObject deviceInfoObject = object.optJSONObject(DEVICE_INFO);
	    if (deviceInfoObject != null) {
		DeviceItem tempItem = new DeviceItem();
		ReflectionUtils.fromJson(deviceInfoObject, tempItem);
		item.setDeviceItem(tempItem);
	    }
	}
	return item;
    }

}
