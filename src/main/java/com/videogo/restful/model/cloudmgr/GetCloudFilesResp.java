/*
 * Parses the cloud recording list response into CloudFile objects from the hikCloudFiles array,
 * each filled by ReflectionUtils.fromJson and marked as a cloud file. paser returns null when
 * paserCode rejects the string, and a missing array key throws JSONException.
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
 * 查询云存储录像文件列表
 *
 */
public class GetCloudFilesResp extends BaseResponse {

	public static final String HIKCLOUDFILES = "hikCloudFiles";



	public GetCloudFilesResp(){
		mobileStatKey = 0x11F8;
	}

	@Override
	public Object paser(String str) throws VideoGoNetSDKException, JSONException {

		List<CloudFile> cloudFiles = null;

		if (paserCode(str)) {

			JSONObject json = new JSONObject(str);

			JSONArray hikCloudFileArray = json.getJSONArray(HIKCLOUDFILES);

			cloudFiles = new ArrayList<CloudFile>();

			// 倒序插入
			for(int i = 0; i < hikCloudFileArray.length(); i++){
				JSONObject hikCloudFile = hikCloudFileArray.getJSONObject(i);
				CloudFile cloudFile = new CloudFile();
				ReflectionUtils.fromJson(hikCloudFile, cloudFile);
				cloudFile.setCloud(true);
				// Inserting at index 0 reverses server order: elements A, B, C come out as C, B,
				// A.
				cloudFiles.add(0,cloudFile);
			}

		}
		return cloudFiles;
	}
}
