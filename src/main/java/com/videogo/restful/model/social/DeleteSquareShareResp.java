/*
 * Extracts the deletedTime string from the delete-from-square reply, returning null when paserCode
 * rejects it.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSquareShareResp extends BaseResponse {

    public DeleteSquareShareResp() {
    	mobileStatKey = 4559;
        }
    public static final String DELETE_TIME = "deletedTime";

    @Override
    public Object paser(String params) throws VideoGoNetSDKException, JSONException {
	String item = null;
	if (paserCode(params)) {
	    JSONObject object = new JSONObject(params);
	    // getString, unlike optString, throws JSONException when deletedTime is missing, so an
	    // accepted reply without it fails instead of returning an empty string.
	    item = object.getString(DELETE_TIME);
	}
	return item;
    }

}
