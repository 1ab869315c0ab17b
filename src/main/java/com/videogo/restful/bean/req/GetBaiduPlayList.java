/*
 * Read-only deviceid String plus the two int fields st and et, each returned by its getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/baidu/playlist request; GetBaiduPlayListReq turns them into form pairs.
 */
public class GetBaiduPlayList extends BaseInfo {

    private String deviceid;
    private int st;
    private int et;

    public String getDeviceid() {
        return deviceid;
    }

    public int getSt() {
        return st;
    }

    public int getEt() {
        return et;
    }
}
