/*
 * Builds parameters for the square like call: the public parameters, then deviceSerial and
 * channelNo, both taken from a BaseCameraInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseCameraInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 广场添加点赞操作请求类
 * 
 */

public class AddSquareLikeReq extends BaseRequest {

    // 广场点赞通用URL
    public static final String URL = "/api/square/addLike";

    private static final String CHANNEL_NO = "channelNo";
    private static final String DEVICE_SERIAL = "deviceSerial";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
	addPublicParams(info);
	// The caller must pass a BaseCameraInfo; the cast is unchecked, so any other BaseInfo subtype
	// throws ClassCastException here.
	BaseCameraInfo req = (BaseCameraInfo) info;
	nvps.add(new NameValuePair(DEVICE_SERIAL, req.getDeviceSerial()));
	nvps.add(new NameValuePair(CHANNEL_NO, String.valueOf(req.getChannelNo())));
	return nvps;
    }
}
