/*
 * A comment message held as public fields: ids, text, an int object type, and several URLs and
 * names, with no accessors.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetMessageCommentResp reads from the server reply.
 */
public class MessageComment {

    public String mId;
    public String mContent;
    public int mObjecttype;
    public String mCoverUrl;
    public String mHeadUrl;
    public String mNickname;
    public String mPlayUrl;
    public String mVideoid;
}
