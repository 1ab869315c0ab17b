/*
 * Turns the version check response into a RemoteVersion. paser lets paserCode judge the response,
 * then copies the fields found under versionResp into a new RemoteVersion. The constructor sets
 * the inherited mobileStatKey to 4706.
 */
package com.videogo.restful.model.other;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测响应类
 */
public class CheckVersionResp extends BaseResponse {
	public static final String VERSIONRESP = "versionResp";
	public static final String UPDATETYPE 	= "updateType";
	public static final String SILENCE_UPDATE	= "silenceUpdate";
	public static final String NEWESTVERSION = "newestVersion";
	public static final String CHANGELOG 	= "changeLog";
	public static final String UPDATESIZE 	= "updataSize";
	public static final String UPDATEURL 	= "updataUrl";
	public static final String OPTION1 	= "option1";
	public static final String OPTION2 	= "option2";

	/**
	 * 构造函数
	 */
	public CheckVersionResp() {
		mobileStatKey = 4706;
	}

	/**
	 * 解析服务返回的数据,返回解析后的数据
	 * 返回RemoteVersion对象时成功
	 */
	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {

		RemoteVersion remoteVersion = null;

		// When paserCode returns false, nothing is built and paser returns null.
		if (paserCode(json)) {
			// 解析返回的json信息。
			JSONObject jsonObject = new JSONObject(json);
			// getJSONObject throws JSONException if versionResp is missing or is not an object,
			// while the opt reads below fall back to 0 or an empty string for absent keys.
			jsonObject = jsonObject.getJSONObject(VERSIONRESP);
			remoteVersion = new RemoteVersion();
			remoteVersion.setApkSize(jsonObject.optLong(UPDATESIZE));
			remoteVersion.setApkUrl(jsonObject.optString(UPDATEURL));
			remoteVersion.setChangLog(jsonObject.optString(CHANGELOG));
			remoteVersion.setLatestVersionName(jsonObject.optString(NEWESTVERSION));
			// The option1 field is what gets stored as the MD5.
			remoteVersion.setMd5(jsonObject.optString(OPTION1));
			remoteVersion.setUpdateType(jsonObject.optInt(UPDATETYPE));
			remoteVersion.setSilenceUpdate(jsonObject.optInt(SILENCE_UPDATE));
		}

		return remoteVersion;
	}
	
}
