/*
 * Adds one int field, readable only through getOn, to what BaseInfo carries; it starts at 0.
 */
package com.videogo.restful.bean.req.push;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /vod/api/push/set request; SetPushOnReq turns them into form pairs.
 */
public class PushSwitch extends BaseInfo {

    private int on;

    public int getOn() {
        return on;
    }
}
