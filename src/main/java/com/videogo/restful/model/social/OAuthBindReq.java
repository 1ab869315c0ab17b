/*
 * Builds the OAuth binding request from an OAuthBind, appending the oAuth, oAuthId and
 * oAuthAccToken values and then userName and password, in that order, after the common parameters.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.OAuthBind;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * OAuth绑定请求
 *
 */
public class OAuthBindReq extends BaseRequest
{
	public static final String URL = "/api/social/oauth/bind";
	private static final String OAUTH = "oAuth";
	private static final String OAUTHID = "oAuthId";
	private static final String OAUTHACCTOKEN = "oAuthAccToken";
	private static final String USERNAME = "userName";
	private static final String PASSWORD = "password";


	@Override
	public List<NameValuePair> buidParams(BaseInfo info)
	{
		addPublicParams(info);
		// addPublicParams has already run by the time this check fails; a null info or one that is
		// not an OAuthBind then returns null instead of the list.
		if(info instanceof OAuthBind)
		{
			OAuthBind  oAuthBind = (OAuthBind)info;
			nvps.add(new NameValuePair(OAUTH, oAuthBind.getOAuth()));
			nvps.add(new NameValuePair(OAUTHID, oAuthBind.getOAuthId()));
			nvps.add(new NameValuePair(OAUTHACCTOKEN, oAuthBind.getOAuthAccToken()));
			nvps.add(new NameValuePair(USERNAME, oAuthBind.getUserName()));
			nvps.add(new NameValuePair(PASSWORD, oAuthBind.getPassword()));

			return nvps;
		} else
		{
			return null;
		}
	}
}
