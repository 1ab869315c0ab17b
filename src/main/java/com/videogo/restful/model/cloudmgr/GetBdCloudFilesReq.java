/*
 * Builds the parameters for a recording query from a GetBdCloudFiles: device id, start time and
 * end time, sent under the same URL and the same keys deviceid, st and et that GetBaiduPlayListReq
 * uses. The times are turned into text by string concatenation, and a BaseInfo of any other type
 * yields null.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetBdCloudFiles;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 查询百度云存储录像片段
 */
public class GetBdCloudFilesReq extends BaseRequest {


	public static final String DEVICESERIAL = "deviceid";

	public static final String URL = "/api/baidu/playlist";

	public static final String STARTTIME = "st";

	public static final String ENDTIME = "et";

	private GetBdCloudFiles getCloudFiles;
	public GetBdCloudFilesReq() {

	}

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {

		addPublicParams(baseInfo);

		if(baseInfo instanceof GetBdCloudFiles){
			getCloudFiles = (GetBdCloudFiles) baseInfo;

			nvps.add(new NameValuePair(DEVICESERIAL, getCloudFiles.getDeviceId()));
			nvps.add(new NameValuePair(STARTTIME, "" + getCloudFiles.getStartTime()));
			nvps.add(new NameValuePair(ENDTIME, "" + getCloudFiles.getEndTime()));
			return nvps;
		}

		return null;
	}
}
