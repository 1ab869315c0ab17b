/*
 * Returns the "data" member of a successful reply as a string, or null when paserCode returns
 * false.
 */
package com.videogo.restful.model;

import com.videogo.exception.VideoGoNetSDKException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataResponse extends BaseResponse {

    private static final String DATA = "data";

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        String data = null;
        if (this.paserCode(respString)) {
            JSONObject jsonObject = new JSONObject(respString);
            // getString throws JSONException if data is absent. Android's JSONObject turns a
            // non-string value into its text.
            data = jsonObject.getString(DATA);
        }

        return data;
    }

}
