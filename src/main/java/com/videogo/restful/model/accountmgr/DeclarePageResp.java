/*
 * Reads picUrl from a successful reply into a LoadImageResp, or returns null when paserCode
 * returns false. Its constructor sets mobileStatKey.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.LoadImageResp;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeclarePageResp extends BaseResponse {
    private static final String PIC_URL = "picUrl";

    public DeclarePageResp() {
        mobileStatKey = 4106;
    }

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        LoadImageResp data = null;
        if (this.paserCode(respString)) {
            JSONObject jsonObject = new JSONObject(respString);
            data = new LoadImageResp();
            // getString throws JSONException when picUrl is missing.
            data.setPicUrl(jsonObject.getString(PIC_URL));
        }
        return data;
    }
}
