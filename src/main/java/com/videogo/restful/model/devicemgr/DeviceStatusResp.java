/*
 * Builds a DeviceStatus from the status object of a device-status reply after paserCode accepts
 * it, and returns null otherwise.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备状态信息
 *
 */
public class DeviceStatusResp extends BaseResponse {

    private static final String STATUS = "status";
    private static final String ALARM_LIGHT = "Alarm_Light";

    @Override
    public Object paser(String json) throws VideoGoNetSDKException, JSONException {
        if (paserCode(json)) {
            JSONObject jsonObject = new JSONObject(json);
            DeviceStatus deviceStatus = new DeviceStatus();
            // getJSONObject throws JSONException when status is missing or is not an object; only
            // that nested object, not the whole reply, is mapped onto DeviceStatus.
            ReflectionUtils.fromJson(jsonObject.getJSONObject(STATUS), deviceStatus);
            return deviceStatus;
        }
        return null;
    }

}
