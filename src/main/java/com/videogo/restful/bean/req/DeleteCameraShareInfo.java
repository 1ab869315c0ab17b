/*
 * Holds a single uuid String, exposed only through getUuid.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/social/camera/share/delete request; DeleteCameraShareReq turns them into form pairs.
 */
public class DeleteCameraShareInfo extends BaseInfo {

    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
