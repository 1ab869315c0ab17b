/*
 * Turns a delete-cloud-files reply into a DeleteCloudRespInfo that is returned even on failure. A
 * VideoGoNetSDKException from paserCode is caught, and its description and error code are copied
 * in. The result code is then recorded, and a nonzero code also reads the failIds array into a
 * list of strings.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.DeleteCloudRespInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除云服务的视频段
 */
public class DeleteCloudFilesResp extends BaseResponse {
    private static final String FAIL_IDS = "failIds";

    public DeleteCloudFilesResp() {
        mobileStatKey = 4207;
    }

    @Override
    public Object paser(String s) throws JSONException {
        DeleteCloudRespInfo respInfo = new DeleteCloudRespInfo();
        try {
            paserCode(s);
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            respInfo.setDesc(e.getResultDes());
            respInfo.setErrorCode(e.getErrorCode());
        }
        respInfo.setResultCode(getResultCode());
        // A nonzero result code requires a failIds array; without one, getJSONArray throws
        // JSONException out of this method.
        if (getResultCode() != 0) {
            JSONObject js = new JSONObject(s);
            JSONArray ja = js.getJSONArray(FAIL_IDS);
            int length = ja.length();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                // optString gives an empty string for an entry that is null, never null itself.
                list.add(ja.optString(i));
            }
            respInfo.setFailids(list);
        }
        return respInfo;
    }
}
