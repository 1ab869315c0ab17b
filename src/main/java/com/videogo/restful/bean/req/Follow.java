/*
 * Two public Strings, action and userId, that callers assign directly.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/followers request; FollowReq turns them into form pairs.
 */
public class Follow extends BaseInfo {

    public String action;
    public String userId;
}
