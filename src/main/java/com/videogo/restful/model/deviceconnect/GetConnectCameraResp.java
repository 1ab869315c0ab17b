/*
 * Parses the connected-camera list response into ConnectCameraItem objects read from the
 * ipcCameras array, once paserCode has accepted the result; a rejected result returns null. The
 * static optCameraItemList does the mapping and accepts any JSONArray, including null.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.ConnectCameraItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConnectCameraResp extends BaseResponse
{

    public static final String IPCCAMERAS = "ipcCameras";

    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException
    {

        if (paserCode(result))
        {
            JSONObject obj = new JSONObject(result);

            // A missing ipcCameras key gives a null array here, which becomes an empty list, so a
            // caller gets null only when paserCode returns false.
            return optCameraItemList(obj.optJSONArray(IPCCAMERAS));
        }
        return null;
    }

    public static List<ConnectCameraItem> optCameraItemList(JSONArray array) throws JSONException
    {
        List<ConnectCameraItem> cameraItems = new ArrayList<ConnectCameraItem>();

        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                ConnectCameraItem item = new ConnectCameraItem();
                // Each element is filled by ReflectionUtils.fromJson; a non-object element makes
                // getJSONObject throw, and no list is returned.
                ReflectionUtils.fromJson(array.getJSONObject(i), item);
                cameraItems.add(item);
            }
        }

        return cameraItems;
    }
}
