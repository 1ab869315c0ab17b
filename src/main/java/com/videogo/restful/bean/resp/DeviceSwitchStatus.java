/*
 * One switch state held as two strings, type and status. Both stay text rather than numbers, so
 * callers compare them as strings, not ints.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * Filled by ReflectionUtils.fromJson (JSON keys = field names) in QuerySwitchStatusResp.
 */
@Serializable
public class DeviceSwitchStatus {

    @Serializable(serializedName = "type")
    private String type;
    @Serializable(serializedName = "status")
    private String status;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
