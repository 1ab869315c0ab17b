/*
 * Two public follower counters, new and total, with no accessors; both start at 0.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetFollowerCountResp reads from the server reply.
 */
public class FollowerCount {

    public int mNewCount;
    public int mTotalCount;
}
