/*
 * Parses the reply to a panorama upload into a PicInfo carrying the picUrl found inside the
 * picInfo object. Unlike the other responses here, the constructor does not set mobileStatKey.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UploadPanoramicResp
 * @Description: 上传全景图响应类
 */
public class UploadPanoramicResp extends BaseResponse {
	private static final String PIC_INFO = "picInfo";
	private static final String PIC_URL = "picUrl";

	@Override
	public Object paser(String jsonSrt) throws VideoGoNetSDKException,
            JSONException {
		if (paserCode(jsonSrt)) {
			PicInfo info = new PicInfo();
            JSONObject jsonObject = new JSONObject(jsonSrt);
            // getJSONObject and getString throw JSONException when picInfo or picUrl is missing,
            // where other parsers use opt* and tolerate absence.
            jsonObject = jsonObject.getJSONObject(PIC_INFO);
			String picUrl = jsonObject.getString(PIC_URL);
			info.setPicUrl(picUrl);
			return info;
		} else {
			return null;
		}
	}
}
