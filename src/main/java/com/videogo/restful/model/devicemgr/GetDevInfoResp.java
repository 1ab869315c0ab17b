/*
 * Turns a device-info response into a DeviceItem. Once paserCode accepts the string, the "device"
 * object is copied onto a new DeviceItem through ReflectionUtils.fromJson; a rejected response
 * gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevInfoResp extends BaseResponse
{

    public static final String DEVICE = "device";

    public GetDevInfoResp()
    {
        // Sets the inherited mobileStatKey to 4201 for this response type.
        mobileStatKey = 4201;
    }

    @Override
    public Object paser(String responseStr) throws VideoGoNetSDKException,
        JSONException
    {
        DeviceItem item = null;
        if (paserCode(responseStr))
        {
            JSONObject object = new JSONObject(responseStr);
            // getJSONObject throws JSONException when "device" is absent or not an object, so an
            // accepted response without it fails the parse instead of returning null.
            object = object.getJSONObject(DEVICE);
            if (object != null)
            {
                item = new DeviceItem();
                ReflectionUtils.fromJson(object, item);
            }
        }
        return item;
    }

}
