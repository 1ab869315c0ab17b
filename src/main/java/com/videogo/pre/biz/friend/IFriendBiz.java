/*
 * Contract for loading a friend list as an Observable and for reading and updating friends held in
 * a local cache.
 */
package com.videogo.pre.biz.friend;

import com.videogo.restful.bean.resp.friend.FriendInfo;

import io.reactivex.Observable;

import java.util.List;

public interface IFriendBiz
{

    Observable<List<FriendInfo>> getFriends(String friendId);

    FriendInfo getFriendInfoFromCache(String friendId);

    void updateFriend(FriendInfo friendInfo);
}
