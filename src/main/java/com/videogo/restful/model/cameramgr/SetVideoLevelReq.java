/*
 * Builds the set video level request from a SetVideoLevel: the public parameters, then
 * deviceSerialNo, cameraId, channelNo and videoLevel.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SetVideoLevel;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class SetVideoLevelReq extends BaseRequest {
     
	public static final String URL="/api/camera/setVideoLevel";
	
	public static final String DEVICESERIAL="deviceSerialNo";
	public static final String CAMERAID="cameraId";
	public static final String CHANNELNO="channelNo";
	public static final String VIDEOLEVEL="videoLevel";
	
	/**
	 * Keeps the last SetVideoLevel given to buidParams.
	 */
	private SetVideoLevel setVideoLevel;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo yields null after the public parameters are already added.
		if(info instanceof SetVideoLevel){
			setVideoLevel=(SetVideoLevel) info;
            nvps.add(new NameValuePair(DEVICESERIAL, setVideoLevel.getDeviceSerial()));
            nvps.add(new NameValuePair(CAMERAID, setVideoLevel.getCameraID()));
            // String.valueOf turns the channel number and the level into text, so a level of 2 is
            // sent as "2".
            nvps.add(new NameValuePair(CHANNELNO, String.valueOf(setVideoLevel.getChannelNo())));
            nvps.add(new NameValuePair(VIDEOLEVEL, String.valueOf(setVideoLevel.getVideoLevel())));
            return nvps;
        }
		return null;
	}

}
