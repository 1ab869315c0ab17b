/*
 * Declares v2 form POSTs for sharing devices with friends, paging shares, per-friend no-disturb,
 * the mall share report, and IM user, group and chat setup. Every method returns an Observable.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.share.CreateIMChatResp;
import com.videogo.pre.http.bean.share.CreateIMGroupResp;
import com.videogo.pre.http.bean.share.FriendShareListResp;
import com.videogo.pre.http.bean.share.FriendShareResp;
import com.videogo.pre.http.bean.share.IMUserResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sharing with friends, IM groups and the mall share report (v2).
 */
public interface ShareApi {

    /**
     * The boolean is written as the text "true" or "false" in the form.
     */
    @FormUrlEncoded
    @POST("v2/shares/friend")
    Observable<FriendShareResp> getFriendShare(@Field("friendId") String friendId, @Field("isShared") boolean isShared);

    /**
     * The add, delete and change lists each travel as one string field, so the caller combines ids
     * into text before the call; publicBits is a plain int.
     */
    @FormUrlEncoded
    @POST("v2/shares/friend/update")
    Observable<BaseResp> updateFriendShare(@Field("friendId") String friendId, @Field("addIds") String addIds,
                                           @Field("delIds") String delIds, @Field("changeIds") String changeIds,
                                           @Field("changeNames") String changeNames, @Field("publicBits") int publicBits);

    @FormUrlEncoded
    @POST("v2/shares/friend/cancel")
    Observable<BaseResp> cancelFriendShare(@Field("friendId") String friendId);

    @FormUrlEncoded
    @POST("v2/shares/friend/exit")
    Observable<BaseResp> exitFriendShare(@Field("friendId") String friendId);

    @FormUrlEncoded
    @POST("v2/shares/friends")
    Observable<FriendShareListResp> getFriendShares(@Field("type") int type, @Field("pageStart") int pageStart,
                                                    @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("v2/shares/friend/notDisturb")
    Observable<BaseResp> messageNotDisturb(@Field("friendId") String friendId, @Field("notDisturb") int notDisturb);

    /**
     * The field names here are snake_case, unlike the rest of the file. The two times are longs
     * sent as decimal text, and the body must convert to a Boolean.
     */
    @FormUrlEncoded
    @POST("v2/shares/mallReport")
    Observable<Boolean> mallShareReport(@Field("user_name") String userName, @Field("share_url") String shareUrl,
                                        @Field("share_type") String shareType, @Field("share_time") long shareTime,
                                        @Field("sign_unique") String signUnique, @Field("appid") String appid,
                                        @Field("time") long time, @Field("method") String method,
                                        @Field("sign_key") String signKey);

    @FormUrlEncoded
    @POST("v2/im/user")
    Observable<IMUserResp> getIMUser(@Field("type") int type);

    @FormUrlEncoded
    @POST("v2/im/groups")
    Observable<CreateIMGroupResp> createIMGroups(@Field("groupId") String groupId);

    /**
     * friendId is an int here, while every other method in this file takes it as a String.
     */
    @FormUrlEncoded
    @POST("v2/im/chat")
    Observable<CreateIMChatResp> createIMChat(@Field("friendId") int friendId);
}
