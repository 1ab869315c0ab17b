/*
 * Describes one page of comments for a square item: the item's id, the page start and size, and an
 * addTime value. All four are read-only ints that default to 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/commentWithPic/list request; GetSquareCommentWithPicReq turns them into form pairs.
 */
public class GetSquareComment extends BaseInfo {

    private int squareId;
    private int pageStart;
    private int pageSize;
    private int addTime;

    public int getSquareId() {
        return squareId;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getAddTime() {
        return addTime;
    }
}
