/*
 * Groups one page of square video entries with a total count and a currentTime value.
 */
package com.videogo.restful.bean.resp.square;

import java.util.List;

public class SquareVideoInfoPageData {
    public long currentTime;
    public int total;
    public List<SquareVideoInfo> videos;
}
