/*
 * Builds the parameters for the version check request at URL; it sends only the common parameters
 * that addPublicParams puts into the inherited nvps list.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 版本检测请求类
 */
public class CheckVersionReq extends BaseRequest {

	public static final String URL = "/api/other/version/check";

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);

		return this.nvps;
	}
}
