/*
 * Search parameters for square videos: a keyword string plus page-number and page-size ints, each
 * readable through its own getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/video/search request; GetSquareSearchReq turns them into form pairs.
 */
public class SquareSearchInfo extends BaseInfo {

    private String keyWord;
    private int pageNo;
    private int pageSize;

    public String getKeyWord() {
        return keyWord;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
