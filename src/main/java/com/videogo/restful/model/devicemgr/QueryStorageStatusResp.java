package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.StorageStatus;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads "storageStatus" into a StorageStatus by reflection. It gives null when paserCode rejects
 * the response or the key is missing or not an object.
 */
public class QueryStorageStatusResp extends BaseResponse
{
    public static final String STORAGE_STATUS = "storageStatus";

    public QueryStorageStatusResp()
    {
        // Sets the inherited mobileStatKey to 4222 for this response type.
        this.mobileStatKey = 4222;
    }

    @Override
    public StorageStatus paser(String response)
        throws VideoGoNetSDKException,
        JSONException
    {
        StorageStatus devStatus;
        if (paserCode(response))
        {
            JSONObject object = new JSONObject(response);
            // optJSONObject yields null for a missing key, so the method falls through to return
            // null instead of throwing.
            object = object.optJSONObject(STORAGE_STATUS);
            if (object != null)
            {
                devStatus = new StorageStatus();
                ReflectionUtils.fromJson(object, devStatus);
                return devStatus;
            }
        }
        return null;
    }

}
