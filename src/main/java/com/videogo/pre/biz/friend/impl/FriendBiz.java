/*
 * Implements the friend contract with a FriendApi built by the RetrofitFactory and a static list
 * that every instance shares. getFriends refreshes that list from the server, and
 * getFriendInfoFromCache and updateFriend then read and edit it in place. Lookups therefore only
 * find friends once a getFriends emission has been processed.
 */
package com.videogo.pre.biz.friend.impl;

import com.videogo.pre.biz.friend.IFriendBiz;
import com.videogo.pre.http.api.FriendApi;
import com.videogo.pre.http.bean.friend.FriendListResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.bean.resp.friend.FriendInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class FriendBiz implements IFriendBiz {

    private static List<FriendInfo> mFriendCache = new ArrayList<>();

    private FriendApi mFriendApi;

    FriendBiz() {
        mFriendApi = RetrofitFactory.create().create(FriendApi.class);
    }

    @Override
    public Observable<List<FriendInfo>> getFriends(String friendId) {
        return mFriendApi.getFriends(0, 0, 0, friendId)
                .map(new Function<FriendListResp, List<FriendInfo>>() {
                    @Override
                    public List<FriendInfo> apply(FriendListResp friendList) throws Exception {
                        // Clearing before adding makes each response replace the cache rather than
                        // merge with it.
                        mFriendCache.clear();
                        mFriendCache.addAll(friendList.friendList);
                        return friendList.friendList;
                    }
                });
    }

    @Override
    public FriendInfo getFriendInfoFromCache(String friendId) {
        for (FriendInfo friend: mFriendCache) {
            // Linear scan by friendId that returns the first match, or null when that id was never
            // loaded.
            if (friend.getFriendId().equals(friendId)) {
                return friend;
            }
        }
        return null;
    }

    @Override
    public void updateFriend(FriendInfo friendInfo) {
        // Replaces the entry with the same friendId in place, keeping its position, or appends the
        // friend when none matches.
        for (int i = 0; i < mFriendCache.size(); i++) {
            if (mFriendCache.get(i).getFriendId().equals(friendInfo.getFriendId())) {
                mFriendCache.set(i, friendInfo);
                return;
            }
        }
        mFriendCache.add(friendInfo);
    }

}
