/*
 * Response carrying two separate CloudVideo lists, initCloudFiles and hikCloudFiles, side by side.
 */
package com.videogo.pre.http.bean.cloud;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.CloudVideo;

import java.util.List;

public class CloudFileListResponse extends BaseResp {
	public List<CloudVideo> initCloudFiles;
	public List<CloudVideo> hikCloudFiles;
}
