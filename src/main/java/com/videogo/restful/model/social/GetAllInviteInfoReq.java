/*
 * Builds parameters for fetching all invites; the request carries only the public parameters, with
 * nothing taken from a specific BaseInfo subtype.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取所有的邀请请求类
 * 
 */
public class GetAllInviteInfoReq extends BaseRequest {

    // 获取所有的邀请URL
    public static final String URL = "/api/invite/getInitInfo";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
	addPublicParams(info);
	return nvps;
    }

}
