/*
 * Adds two public keyed fields, subSerail and channelNo, to what BaseVideoInfo already holds.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class LiveInfo extends BaseVideoInfo {
	@Serializable(serializedName = "subSerail")
	public String subSerail;// 子设备序列号
	@Serializable(serializedName = "channelNo")
	public int    channelNo;// 通道号
}
