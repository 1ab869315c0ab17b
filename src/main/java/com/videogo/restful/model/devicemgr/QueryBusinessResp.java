package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceBusinessInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses "deviceBusinessInfo" into a DeviceBusinessInfo by reflection. It gives null when
 * paserCode rejects the response or the key is missing or not an object.
 */
public class QueryBusinessResp extends BaseResponse
{

    private static final String DEVICE_BUSINESS_INFO = "deviceBusinessInfo";

    /**
     * The return type is narrowed to DeviceBusinessInfo, so callers need no cast.
     */
    @Override
    public DeviceBusinessInfo paser(String responseStr) throws VideoGoNetSDKException,
        JSONException
    {
        if (paserCode(responseStr))
        {
            JSONObject jsonObject = new JSONObject(responseStr);
            // optJSONObject returns null for a missing key, so that case ends in the null return
            // below instead of an exception.
            jsonObject = jsonObject.optJSONObject(DEVICE_BUSINESS_INFO);
            if (jsonObject != null)
            {
                DeviceBusinessInfo item = new DeviceBusinessInfo();
                ReflectionUtils.fromJson(jsonObject, item);
                return item;
            }
        }
        return null;
    }

}
