/*
 * Describes the same cover upload and URL as UploadVideoCover, but carries the cover as an
 * in-memory byte array under "Filedata" instead of a File.
 */
package com.videogo.restful.bean.req.vod;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class UploadVideoCoverBytes extends BaseInfo {
	/**
	 * 上传视频封面API
	 */
	public final static String URL = "/api/vod/upload/cover";
	/**
	 * 视频封面数据
	 */
	@HttpParam(paramName = "Filedata")
	private byte[] Filedata;
	/**
	 * 视频唯一标识
	 */
	@HttpParam(paramName = "videoId")
	private String videoId;

    public byte[] getFiledata() {
        return Filedata;
    }

    /**
     * Keeps a reference to the caller's array, so changes the caller later makes to it show
     * through getFiledata.
     */
    public void setFiledata(byte[] filedata) {
        Filedata = filedata;
    }

    public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
