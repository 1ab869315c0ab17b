/*
 * Turns the OAuth bind reply into a success marker.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * OAuth绑定返回的类
 *
 */
public class OAuthBindResp extends BaseResponse
{
	public OAuthBindResp()
	{
		super();
		this.mobileStatKey = 4556;
	}

	/**
	 * 返回的数据需要解析
	 *
	 * @param data 待解析的json字符串
	 * @return Object 返回解析后的对象
	 */
	@Override
	public Object paser(String data) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(data))
		{
			// The fresh OAuthBindResp serves only as a non-null success marker and carries no
			// parsed fields; null means paserCode rejected the reply.
			return new OAuthBindResp();
		}
		return null;
	}


}
