/*
 * Parses the image upload reply: when paserCode accepts the body, the targetFaceUrl value is
 * returned as a string, and otherwise null is returned.
 */
package com.videogo.restful.model.analyze;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadResp extends BaseResponse {
    public static final String TARGET_FACE_URL="targetFaceUrl";
    
    public ImageUploadResp(){
    	super();
    	mobileStatKey=4801;
    }
    
    @Override
    public Object paser(String content) throws VideoGoNetSDKException, JSONException {
        if(paserCode(content)){
            JSONObject object=new JSONObject(content);
            // optString does not throw on a missing key, so an absent targetFaceUrl still gives a
            // string result rather than a JSONException.
            return object.optString(TARGET_FACE_URL);
            
        }
        return null;
    }
    

}
