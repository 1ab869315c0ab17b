/*
 * Parses an upload response into a string: when paserCode accepts the response, it returns the
 * uploadSize field if the JSON has one, and otherwise the videoId field. The constructor sets the
 * inherited mobileStatKey to 4900.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoResp extends BaseResponse {

    public static final String VIDEO_ID = "videoId";
    public static final String UPLOADSIZE = "uploadSize";

    public UploadVideoResp() {
    	mobileStatKey = 4900;
    }

    @Override
    public String paser(String response) throws VideoGoNetSDKException, JSONException {
        String videoId = null;
        // If paserCode returns false, the method returns null. If both keys are present,
        // uploadSize is returned.
        if (paserCode(response)) {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(UPLOADSIZE)) {
                videoId = jsonObject.optString(UPLOADSIZE);
            } else {
                videoId = jsonObject.optString(VIDEO_ID);
            }
        }
        return videoId;
    }
}
