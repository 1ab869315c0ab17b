/*
 * Response carrying a list of CloudVideo entries in hikCloudFiles, on the BaseResp base.
 */
package com.videogo.pre.http.bean.cloud;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.CloudVideo;

import java.util.List;

public class CloudFileDetailResp extends BaseResp {
	public List<CloudVideo> hikCloudFiles;


}
