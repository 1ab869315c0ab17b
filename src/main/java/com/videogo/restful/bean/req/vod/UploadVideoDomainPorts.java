/*
 * Carries the single serverType parameter for the server-info lookup at URL.
 */
package com.videogo.restful.bean.req.vod;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 获取视频上传域名及端口号
 */
public class UploadVideoDomainPorts extends BaseInfo {
	/**
	 * serverType is a primitive int, so it is sent as 0 unless setServerType is called.
	 */
	public static final String URL = "/api/server/info/getByType";
	/**
	 * 服务器类型
	 */
	@HttpParam(paramName = "serverType")
	private int serverType;

	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}
}
