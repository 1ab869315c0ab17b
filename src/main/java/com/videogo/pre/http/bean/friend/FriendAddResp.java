/*
 * Response body for adding a friend: BaseResp plus two privately held payloads, the add result
 * data and the friend's FriendInfo, each read and replaced through a plain getter and setter.
 */
package com.videogo.pre.http.bean.friend;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.friend.FriendAddData;
import com.videogo.restful.bean.resp.friend.FriendInfo;

/**
 * 添加好友消息返回
 */
public class FriendAddResp extends BaseResp {
    private FriendAddData	data;

    private FriendInfo		friendInfo;

    public FriendAddData getData() {
        return data;
    }

    public void setData(FriendAddData data) {
        this.data = data;
    }

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

}
