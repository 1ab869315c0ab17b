/*
 * Builds the config list request at URL from the common parameters alone; the base info is only
 * passed on to addPublicParams.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取服务配置
 */

public class GetConfigListReq extends BaseRequest {

	public static final String URL = "/api/config/list";

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);
		return this.nvps;
	}
}
