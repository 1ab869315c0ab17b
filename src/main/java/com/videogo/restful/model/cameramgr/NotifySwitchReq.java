/*
 * Builds the notify switch request from a NotifySwitch: the public parameters first, then reqType,
 * serial and status.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.NotifySwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class NotifySwitchReq extends BaseRequest{
	public static final String URL="/api/device/notify/switch";
	
	public static final String SERIAL="serial";
	public static final String REQTYPE="reqType";
	public static final String STATUS="status";
	
	/**
	 * Keeps the last NotifySwitch passed to buidParams.
	 */
	private NotifySwitch notifySwitch;

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo makes the method return null, after addPublicParams has already run.
		if(info instanceof NotifySwitch){
            notifySwitch=(NotifySwitch) info;
            // The +"" concatenation turns the reqType and status values into strings.
            nvps.add(new NameValuePair(REQTYPE, notifySwitch.getReqType()+""));
            nvps.add(new NameValuePair(SERIAL, notifySwitch.getSerial()));
            nvps.add(new NameValuePair(STATUS, notifySwitch.getStatus()+""));
            return nvps;
        }
		return null;
	}

}
