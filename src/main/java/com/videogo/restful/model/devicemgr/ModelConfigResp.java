package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceModelConfig;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the whole root object of an accepted response onto a DeviceModelConfig by reflection, not a
 * nested key; a rejected response gives null.
 */
public class ModelConfigResp extends BaseResponse
{
    @Override
    public DeviceModelConfig paser(String responseStr) throws VideoGoNetSDKException,
            JSONException
    {
        DeviceModelConfig item = null;
        if (paserCode(responseStr))
        {
            JSONObject object = new JSONObject(responseStr);
            item = new DeviceModelConfig();
            // The root object is passed directly, so the config fields are read from the top level
            // of the response.
            ReflectionUtils.fromJson(object, item);
        }
        return item;
    }
}
