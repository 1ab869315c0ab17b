/*
 * Wraps the invite identifier of an accept-invite request; the setter stores it and the getter
 * returns it unchanged.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/invite/accept request; AcceptInviteReq turns them into form pairs.
 */
public class InviteIdInfo extends BaseInfo {

    private String inviteId;

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getInviteId() {
        return inviteId;
    }
}
