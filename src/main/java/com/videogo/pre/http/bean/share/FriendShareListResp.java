/*
 * Share list response: BaseResp plus a public list of FriendShareInfo entries.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.FriendShareInfo;

import java.util.List;

/**
 * 获取共享列表http响应实体
 */
public class FriendShareListResp extends BaseResp {
    public List<FriendShareInfo> shareList;
}
