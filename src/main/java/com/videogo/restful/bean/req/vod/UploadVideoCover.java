/*
 * Describes a video-cover upload to URL as a File under the parameter name "Filedata", plus the
 * videoId it belongs to; the accessors only read and write these two fields.
 */
package com.videogo.restful.bean.req.vod;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

import java.io.File;

public class UploadVideoCover extends BaseInfo {
	/**
	 * 上传视频封面API
	 */
	public final static String URL = "/api/vod/upload/cover";
	/**
	 * 视频封面文件
	 */
	@HttpParam(paramName = "Filedata")
	private File Filedata;
	/**
	 * 视频唯一标识
	 */
	@HttpParam(paramName = "videoId")
	private String videoId;

	public File getFiledata() {
		return Filedata;
	}

	/**
	 * The parameter differs from the field in case only, so this assignment needs no "this." to
	 * reach the field.
	 */
	public void setFiledata(File filedata) {
		Filedata = filedata;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
