/*
 * Handles the ipcBind response by running paserCode on the result, ignoring its boolean, and
 * always returning null, since no payload is read.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class DetectorBindDeviceResp extends BaseResponse
{

    @Override
    public Object paser(String result) throws VideoGoNetSDKException, JSONException
    {
        paserCode(result);
        return null;
    }

}
