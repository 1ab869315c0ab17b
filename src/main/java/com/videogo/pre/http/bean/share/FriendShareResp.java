/*
 * Response for viewing a friend's shared device: BaseResp plus one FriendShareInfoDetail.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.FriendShareInfoDetail;

/**
 * 查看好友共享的设备信息http响应实体
 */
public class FriendShareResp extends BaseResp {
    public FriendShareInfoDetail shareInfo;
}
