/*
 * Builds parameters for the accept-invite call: the public parameters plus inviteId taken from an
 * InviteIdInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.InviteIdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 接受邀请分享
 * 
 */
public class AcceptInviteReq extends BaseRequest {

    // 接受邀请分享的URL
    public static final String URL = "/api/invite/accept";

    private static final String INVITE_ID = "inviteId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
	addPublicParams(info);
	// Any other BaseInfo type makes buidParams return null, even though addPublicParams(info) has
	// already been called.
	if (info instanceof InviteIdInfo) {
	    InviteIdInfo req = (InviteIdInfo) info;
	    nvps.add(new NameValuePair(INVITE_ID, req.getInviteId()));
	    return nvps;
	}
	return null;
    }

}
