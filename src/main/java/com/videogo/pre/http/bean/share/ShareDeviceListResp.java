/*
 * BaseResp plus the public list of ShareDeviceInfo entries shared to the user.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;

import java.util.List;

/**
 * 共享给我的设备列表返回消息
 */
public class ShareDeviceListResp extends BaseResp {
	public List<ShareDeviceInfo> shareInfos;
}
