/*
 * Turns an analog-camera reply into a List of CameraItem, with one item for each element of the
 * cameras array. Each raw element is logged before ReflectionUtils fills the item. Null is
 * returned when paserCode rejects the reply.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 设备下属模拟通道获取返回
 * 
 */
public class GetDVRCamersResp extends BaseResponse {

    public static final String CAMERAS = "cameras";

    /**
     * Sets the inherited mobileStatKey to 4205 at construction, so every instance carries that key
     * before paser runs.
     */
    public GetDVRCamersResp() {
        // 赋值统计接口
        mobileStatKey = 4205;
    }

    @Override
    public Object paser(String json) throws VideoGoNetSDKException, JSONException {
        if (paserCode(json)) {
            List<CameraItem> result = new ArrayList<CameraItem>();
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws JSONException when cameras is absent, so a missing key is an
            // error, whereas an empty array gives an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray(CAMERAS);
            CameraItem item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = new CameraItem();
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                // Logs the raw element under the GetDVRCamersResp tag before it is mapped.
                LogUtil.debugLog("GetDVRCamersResp", jsonItem.toString());
                ReflectionUtils.fromJson(jsonItem, item);
                result.add(item);
            }
            return result;
        }
        return null;
    }

}
