/*
 * Pairs the added friend's FriendInfo with the FriendAddData of the same reply; each setter keeps
 * the reference it is given, and both stay null until set.
 */
package com.videogo.restful.bean.resp.friend;

/**
 * Data that FriendAddResponse reads from the server reply.
 */
public class FriendAddResult {

    private FriendInfo friendInfo;
    private FriendAddData data;

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

    public void setData(FriendAddData data) {
        this.data = data;
    }
}
