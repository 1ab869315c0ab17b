/*
 * Converts the "cameras" array of a response into a list of DeviceItem, one per element, each
 * filled by ReflectionUtils.fromJson. A rejected response returns null, and an accepted one with
 * an empty array returns an empty list.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNVRCamersResp extends BaseResponse
{

    public static final String CAMERAS = "cameras";

    public GetNVRCamersResp()
    {
        // Sets the inherited mobileStatKey to 4206 for this response type.
        mobileStatKey = 4206;
    }

    @Override
    public Object paser(String responseStr) throws VideoGoNetSDKException,
        JSONException
    {
        List<DeviceItem> items = null;
        if (paserCode(responseStr))
        {
            items = new ArrayList<DeviceItem>();
            JSONObject object = new JSONObject(responseStr);

            // getJSONArray throws if "cameras" is missing, and getJSONObject throws for any
            // element that is not an object. So one bad element fails the whole parse and no
            // partial list is returned.
            JSONArray array = object.getJSONArray(CAMERAS);
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject jsonObj = array.getJSONObject(i);
                DeviceItem item = new DeviceItem();
                ReflectionUtils.fromJson(jsonObj, item);
                items.add(item);
            }
        }
        return items;
    }
}
