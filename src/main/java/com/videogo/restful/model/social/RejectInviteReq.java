/*
 * Builds the reject-invite parameters: the common ones followed by inviteId read from an
 * InviteIdInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.InviteIdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class RejectInviteReq extends BaseRequest {

    public static final String URL = "/api/invite/reject";

    private static final String INVITE_ID = "inviteId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Info of any other type, or null, returns null after addPublicParams has already been
        // called, so no inviteId is ever sent without an InviteIdInfo.
        if (info instanceof InviteIdInfo) {
            InviteIdInfo rejectInviteInfo = (InviteIdInfo) info;
            nvps.add(new NameValuePair(INVITE_ID, rejectInviteInfo.getInviteId()));
            return nvps;
        } else {
            return null;
        }
    }
}
