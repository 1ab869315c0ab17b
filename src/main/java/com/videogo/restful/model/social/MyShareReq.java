/*
 * Builds the parameters for the my-shares query, which sends nothing beyond the common parameters
 * from addPublicParams; info is passed straight through to that call.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 我的共享内容请求封装类
 */
public class MyShareReq extends BaseRequest
{
	public static final String URL = "/api/social/camera/share/myShare";


	/**
	 * 将公共请求参数规范为传递的nvps集合(name & value pairs)
	 */
	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		return nvps;
	}

}
