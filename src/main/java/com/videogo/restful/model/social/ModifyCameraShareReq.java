/*
 * Turns a ModifyCameraShareInfo into the parameter list for the share-update call, appending uuid,
 * beginTime, endTime and password after the common parameters.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ModifyCameraShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 共享更新请求封装类
 */
public class ModifyCameraShareReq extends BaseRequest
{
	public static final String URL = "/api/social/camera/share/modify";
	public static final String UUID = "uuid";
	public static final String BEGINTIME = "beginTime";
	public static final String ENDTIME = "endTime";
	public static final String PASSWORD = "password";


	/**
	 * 将请求参数规范为传递的nvps集合(name & value pairs)
	 */
	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{

		// addPublicParams runs before the type check, so it is called even when the method ends up
		// returning null.
		addPublicParams(info);
		if(info instanceof ModifyCameraShareInfo)
		{
			ModifyCameraShareInfo  modifyCameraShareInfo = (ModifyCameraShareInfo)info;
			nvps.add(new NameValuePair(UUID, modifyCameraShareInfo.getUuid()));
			nvps.add(new NameValuePair(BEGINTIME, modifyCameraShareInfo.getBeginTime()));
			nvps.add(new NameValuePair(ENDTIME, modifyCameraShareInfo.getEndTime()));
			nvps.add(new NameValuePair(PASSWORD, modifyCameraShareInfo.getPassword()));
			return nvps;
		} else
		{
			// Any info that is not a ModifyCameraShareInfo, including null, yields null rather
			// than a partial list.
			return null;
		}
	}

}
