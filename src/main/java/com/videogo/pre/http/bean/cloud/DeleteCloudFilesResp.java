/*
 * Response whose only own field, failIds, is a single string.
 */
package com.videogo.pre.http.bean.cloud;

import com.videogo.pre.http.bean.BaseResp;

public class DeleteCloudFilesResp extends BaseResp {
	public String failIds;
	
}
