/*
 * Pulls the transferResponse string from a protocol-transmit reply once paserCode accepts it, and
 * returns null otherwise.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProtocolTransmitResp extends BaseResponse {

    public static final String TRANSFER_RESPONSE = "transferResponse";


    @Override
    public Object paser(String json) throws VideoGoNetSDKException, JSONException {
        if (paserCode(json)) {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string instead of throwing when transferResponse is absent,
            // so callers get "" rather than an exception.
            return jsonObject.optString(TRANSFER_RESPONSE);
        }
        return null;
    }
}
