/*
 * Public int paging fields plus a createtime int, all assigned directly by callers.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/dynamic request; GetFriendVideoListReq turns them into form pairs.
 */
public class GetFriendVideoListParams extends BaseInfo {

    public int pageStart;
    public int pageSize;
    public int createtime;
}
