/*
 * Holds one int type, read through getType, which is 0 until assigned.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/config/loadImage request; DeclarePageReq turns them into form pairs.
 */
public class DeclarePageInfo extends BaseInfo {

    private int type;

    public int getType() {
        return type;
    }
}
