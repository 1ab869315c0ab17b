/*
 * Friend list response: BaseResp plus a public list of FriendInfo entries.
 */
package com.videogo.pre.http.bean.friend;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.friend.FriendInfo;

import java.util.List;

/**
 * 获得好友列表消息返回
 */
public class FriendListResp extends BaseResp {
    public List<FriendInfo> friendList;
}
