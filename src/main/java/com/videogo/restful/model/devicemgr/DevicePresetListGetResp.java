/*
 * Parses a preset-list reply once paserCode accepts it, mapping each element of the data array
 * into a DevicePreset with ReflectionUtils.fromJson. A rejected reply gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备预定点列表获取
 *
 */
public class DevicePresetListGetResp extends BaseResponse {

    public static final String DATA = "data";

    @Override
    public Object paser(String json) throws VideoGoNetSDKException, JSONException {
        if (paserCode(json)) {
            JSONObject jsonObject = new JSONObject(json);
            // optJSONArray returns null when data is absent or is not an array, and
            // optDevicePresetList turns that into an empty list instead of an error.
            return optDevicePresetList(jsonObject.optJSONArray(DATA));
        }
        return null;
    }

    /**     * 转换设备预置点列表     */
    public static List<DevicePreset> optDevicePresetList(JSONArray jsonArray)
                    throws JSONException {
        // Always returns a list, never null; a non-object element makes getJSONObject throw
        // JSONException, which propagates to the caller.
        List<DevicePreset> devicePresetList = new ArrayList<DevicePreset>();
        if (jsonArray != null) {
            DevicePreset item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = new DevicePreset();
                ReflectionUtils.fromJson(jsonArray.getJSONObject(i), item);
                devicePresetList.add(item);
            }
        }
        return devicePresetList;
    }
}
