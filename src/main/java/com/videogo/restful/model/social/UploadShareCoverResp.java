/*
 * Parses the reply to a share-cover upload. When paserCode accepts the response text, the coverURL
 * string is read from the top-level JSON object and returned; otherwise the result is null.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadShareCoverResp extends BaseResponse {
    private final String COVERURL = "coverURL";

    public UploadShareCoverResp() {
        mobileStatKey = 5001;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException,
            JSONException {
        String coverUrl = null;
        if (paserCode(response)) {
            JSONObject responseObj = new JSONObject(response);
            // getString throws JSONException when coverURL is absent, so an accepted reply without
            // it fails instead of returning null.
            coverUrl = responseObj.getString(COVERURL);
        }
        return coverUrl;
    }
}
