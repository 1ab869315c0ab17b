/*
 * Carries one int area id for saving the user's area; it is read-only and 0 by default.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/area/save request; SaveAreaReq turns them into form pairs.
 */
public class SaveArea extends BaseInfo {

    private int areaId;

    public int getAreaId() {
        return areaId;
    }
}
