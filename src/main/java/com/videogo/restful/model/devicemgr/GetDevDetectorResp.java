/*
 * Turns a detector-list reply into a List of DetectorItem, mapping each element of the detectors
 * array with ReflectionUtils.fromJson in array order. A reply rejected by paserCode gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DetectorItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备下属探测器列表
 * 

 */
public class GetDevDetectorResp extends BaseResponse {

    public static final String DETECTORS = "detectors";

    /**
     * Sets the inherited mobileStatKey to 4204 when the object is created.
     */
    public GetDevDetectorResp() {
        // 赋值统计接口
        mobileStatKey = 4204;
    }

    @Override
    public Object paser(String json) throws VideoGoNetSDKException, JSONException {
        if (paserCode(json)) {
            List<DetectorItem> result = new ArrayList<DetectorItem>();
            JSONObject jsonObject = new JSONObject(json);
            // A missing detectors key makes getJSONArray throw JSONException, while an empty array
            // gives an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray(DETECTORS);
            DetectorItem item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = new DetectorItem();
                ReflectionUtils.fromJson(jsonArray.getJSONObject(i), item);
                result.add(item);
            }
            return result;
        }
        return null;
    }

}
