/*
 * Parses the live-list reply. paser checks the code, takes the demoCameras array and passes it to
 * optVideoInfoList, which builds one LiveInfo per element through ReflectionUtils.fromJson. The
 * result is null when paserCode fails and an empty list when the array is absent.
 */
package com.videogo.restful.model.vod;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LiveInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveListResp extends BaseResponse {

    public static final String LIVELIST = "demoCameras";

    @Override
    public Object paser(String jsonResult) throws VideoGoNetSDKException,
            JSONException {
        List<LiveInfo> cameraList = null;
        if (paserCode(jsonResult)) {
            JSONObject requestObject = new JSONObject(jsonResult);
            JSONArray dataArray = requestObject.optJSONArray(LIVELIST);
            cameraList = optVideoInfoList(dataArray);
        }
        return cameraList;
    }

    /**
     * A null array returns an empty list. Each element must be a JSON object: otherwise
     * getJSONObject throws JSONException and no partial list is returned.
     */
    public static List<LiveInfo> optVideoInfoList(JSONArray videoInfoListObject)
            throws JSONException {

        List<LiveInfo> ls = new ArrayList<LiveInfo>();

        if (videoInfoListObject != null) {
            for (int i = 0; i < videoInfoListObject.length(); i++) {
                LiveInfo liveInfo = new LiveInfo();
                JSONObject jsonObject = videoInfoListObject.getJSONObject(i);
                ReflectionUtils.fromJson(jsonObject, liveInfo);
                ls.add(liveInfo);
            }
        }

        return ls;
    }

}
