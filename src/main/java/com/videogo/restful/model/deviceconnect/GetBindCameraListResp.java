/*
 * Parses the bound-camera list response. When paserCode accepts the result, the ipcBindList array
 * is mapped into BindCameraItem objects; otherwise null is returned. optCameraItemList is public
 * and static and works on any JSONArray.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBindCameraListResp extends BaseResponse
{
    public static final String IPCBINDLIST = "ipcBindList";

    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException
    {

        if (paserCode(result))
        {
            JSONObject obj = new JSONObject(result);

            // optJSONArray gives null when ipcBindList is missing or is not an array, and
            // optCameraItemList then returns an empty list rather than null.
            return optCameraItemList(obj.optJSONArray(IPCBINDLIST));
        }
        return null;
    }

    public static List<BindCameraItem> optCameraItemList(JSONArray array) throws JSONException
    {
        List<BindCameraItem> cameraItems = new ArrayList<BindCameraItem>();

        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                BindCameraItem item = new BindCameraItem();
                // getJSONObject throws JSONException for an element that is not an object, which
                // aborts the whole list.
                ReflectionUtils.fromJson(array.getJSONObject(i), item);
                cameraItems.add(item);
            }
        }

        return cameraItems;
    }
}
