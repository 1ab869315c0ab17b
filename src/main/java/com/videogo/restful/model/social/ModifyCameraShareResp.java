/*
 * Parses the share-update reply down to its serverTime string.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享更新返回的类
 */
public class ModifyCameraShareResp extends BaseResponse
{
	public ModifyCameraShareResp()
	{
		super();
		// Sets the inherited mobileStatKey to the value used for this response type.
		this.mobileStatKey = 4554;
	}

	public static final String SERVERTIME = "serverTime";
	/**
	 * 返回的数据需要解析
	 *
	 * @param data 待解析的json字符串
	 * @return Object 返回解析后的对象
	 */
	@Override
	public Object paser(String data) throws VideoGoNetSDKException, JSONException
	{
		String serverTime = null;
		if (paserCode(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			// optString returns an empty string when serverTime is absent; null comes back only
			// when paserCode rejects the reply.
			serverTime = jsonObject.optString(SERVERTIME);
		}
		return serverTime;
	}
}
