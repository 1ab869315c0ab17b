/*
 * Four public int counters, one per message kind, each starting at 0.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetMessageCountResp reads from the server reply.
 */
public class MessageCount {

    public int mCommentCount;
    public int mUnshelveCount;
    public int mLiveCount;
    public int mSystemCount;
}
