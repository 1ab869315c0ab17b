/*
 * Parses a motion-detect-area reply: when paserCode accepts it, the data object is copied by
 * reflection into a new AlarmMotionDetectAreaInfo, which is returned; otherwise the result is
 * null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmMotionDetectAreaResp extends BaseResponse {

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        AlarmMotionDetectAreaInfo alarmMotionDetectAreaInfo = null;
        if (paserCode(s)) {
            JSONObject js = new JSONObject(s);
            alarmMotionDetectAreaInfo = new AlarmMotionDetectAreaInfo();
            // optJSONObject returns null rather than throwing when data is missing or is not an
            // object.
            ReflectionUtils.<AlarmMotionDetectAreaInfo>fromJson(js.optJSONObject("data"), alarmMotionDetectAreaInfo);
        }
        return alarmMotionDetectAreaInfo;
    }

}
