/*
 * Carries only the integer group id, which stays 0 when nothing sets it.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * A camera group as the server replies it (ReflectionUtils.fromJson fills the @Serializable fields);
 * the camera list keys its loaded groups by the id.
 */
public class CameraGroup {

    @Serializable(serializedName = "id")
    private int id;

    public int getId() {
        return id;
    }
}
