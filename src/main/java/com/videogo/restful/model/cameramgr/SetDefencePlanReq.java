/*
 * Builds the defence plan request from a DefencePlan: the public parameters, then subSerial,
 * channel, startTime, stopTime, defencePeriod, enablePlan and actor, in that order.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DefencePlan;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class SetDefencePlanReq extends BaseRequest{
	
    public static final String URL="/api/device/defence/plan";
	
	public static final String SUBSERIAL="subSerial";
	public static final String CHANNEL="channel";
	public static final String STARTTIME="startTime";
	public static final String STOPTIME="stopTime";
	public static final String DEFENCEPERIOD="defencePeriod";
	public static final String ENABLEPLAN="enablePlan";
	public static final String ACTOR="actor";
	
	/**
	 * Holds the last DefencePlan passed to buidParams.
	 */
	private DefencePlan defencePlan;

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo returns null, though addPublicParams has already added to nvps.
		if(info instanceof DefencePlan){
			defencePlan=(DefencePlan) info;
            nvps.add(new NameValuePair(SUBSERIAL, defencePlan.getSubSerial()));
            // The channel is always sent as "0", whatever the plan holds.
            nvps.add(new NameValuePair(CHANNEL, "0"));
            nvps.add(new NameValuePair(STARTTIME, defencePlan.getStartTime()));
            nvps.add(new NameValuePair(STOPTIME, defencePlan.getStopTime()));
            nvps.add(new NameValuePair(DEFENCEPERIOD, defencePlan.getDefencePeriod()));
            // The +"" concatenation converts enablePlan to its string form.
            nvps.add(new NameValuePair(ENABLEPLAN, defencePlan.getEnablePlan()+""));
            nvps.add(new NameValuePair(ACTOR, defencePlan.getActor()));
            return nvps;
        }
		return null;
	}

}
