/*
 * Parses an alarm-music reply into a MusicFile from its music object, or returns null when
 * paserCode rejects the reply.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.MusicFile;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端获取设备报警音乐
 * 
 */
public class GetAlarmMusicResp extends BaseResponse {

	private static final String MUSIC = "music";

	/**
	 * Narrows the return type to MusicFile, so callers need no cast.
	 */
	@Override
	public MusicFile paser(String json) throws VideoGoNetSDKException,
			JSONException {
		if (paserCode(json)) {
			JSONObject jsonObject = new JSONObject(json);
			MusicFile musicFile = new MusicFile();
			// A missing or malformed music object, or a JSONException during mapping, still
			// produces a MusicFile, with its music id set to an empty string.
			try {
				ReflectionUtils
						.fromJson(jsonObject.getJSONObject(MUSIC), musicFile);
			} catch (JSONException e) {
				musicFile.setMusicId("");
			}
			return musicFile;
		}
		return null;
	}
}
