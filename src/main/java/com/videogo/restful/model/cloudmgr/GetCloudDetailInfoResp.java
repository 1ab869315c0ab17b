/*
 * Parses a cloud recording list response into CloudFile objects, one per element of the
 * hikCloudFiles array, each filled by ReflectionUtils.fromJson and marked as a cloud file. Server
 * order is kept. The array is fetched with getJSONArray, so a missing key throws JSONException,
 * and when paserCode rejects the string the method returns null.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析云录像文件列表
 */
public class GetCloudDetailInfoResp extends BaseResponse {

    private static final String INITCLOUDFILES = "hikCloudFiles";

    @Override
    public Object paser(String str) throws VideoGoNetSDKException, JSONException
    {
        List<CloudFile> cloudFiles = null;

        if (paserCode(str)) {
            JSONObject json = new JSONObject(str);
            JSONArray cloudInfoJsonArr = json.getJSONArray(INITCLOUDFILES);

            cloudFiles = new ArrayList<CloudFile>();
            for(int i = 0; i < cloudInfoJsonArr.length(); i++) {
				JSONObject cloudInfoJson = cloudInfoJsonArr.getJSONObject(i);
				CloudFile cloudFile = new CloudFile();
                ReflectionUtils.fromJson(cloudInfoJson, cloudFile);
                cloudFile.setCloud(true);
                cloudFiles.add(cloudFile);
			}

        }
        return cloudFiles;
    }

}
