/*
 * Parses a reply carrying both cameras and devices into one CamerasAndDevices, reusing the list
 * helpers of GetCameraListResp and GetDeviceListResp. Each list is set only when its array is
 * present, so a missing cameraInfos or deviceInfos leaves that setter uncalled. Null is returned
 * when paserCode rejects the body.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.CamerasAndDevices;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述:获取镜头和设备列表相应</p>
 */

public class GetCamerasAndDevicesResp extends BaseResponse {
	/**摄像列表 */
	public static final String CAMERAINFOS = "cameraInfos";
	/**设备列表 */
	public static final String DEVICEINFOS = "deviceInfos";
	@Override
	public Object paser(String content) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(content)) {
			// Logs the whole body, and only after paserCode has accepted it.
			LogUtil.debugLog("GetCamerasAndDevicesResp >>> ", content);
			JSONObject object=new JSONObject(content);
            CamerasAndDevices camerasAndDevices = new CamerasAndDevices();
            JSONArray cameraList = object.optJSONArray(CAMERAINFOS);
            if (cameraList != null) {
            	camerasAndDevices.setCameraItemList(GetCameraListResp.optCameraItemList(cameraList));
            }
            JSONArray deviceList = object.optJSONArray(DEVICEINFOS);
            if (deviceList != null) {
            	camerasAndDevices.setDeviceItemList(GetDeviceListResp.optDeviceItemList(deviceList));
            }
            return camerasAndDevices;
		}
		return null;
	}

}
