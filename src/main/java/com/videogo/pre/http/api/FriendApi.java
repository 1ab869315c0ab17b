/*
 * Declares the one v2 call that pages through the user's friends, filtered by status and
 * optionally by a single friendId.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.friend.FriendListResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Friends API (v2).
 */
public interface FriendApi {

    @FormUrlEncoded
    @POST("v2/friends/list")
    Observable<FriendListResp> getFriends(@Field("pageStart") int pageStart, @Field("pageSize") int pageSize,
                                          @Field("status") int status, @Field("friendId") String friendId);
}
