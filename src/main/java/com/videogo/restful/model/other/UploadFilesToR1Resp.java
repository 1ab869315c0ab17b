/*
 * Reads the notify response by comparing the raw body with "1" instead of running any code check.
 * Only that exact text gives Boolean true; anything else, including null, gives null.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class UploadFilesToR1Resp extends BaseResponse{
   
    public UploadFilesToR1Resp(){
        mobileStatKey = 4417;
    }
    
    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        // The null check comes first, so a null body returns null instead of throwing.
        if(response != null && response.equals("1")){
            return true;
        }
        return null;
    }

}
