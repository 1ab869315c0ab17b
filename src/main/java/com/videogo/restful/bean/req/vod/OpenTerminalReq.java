/*
 * Adds one string field to BaseInfo, with a matching setter and getter.
 */
package com.videogo.restful.bean.req.vod;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/terminal/enable request, sent by RestfulUtils.post2 with the featureCode
 * of BaseInfo.
 */
public class OpenTerminalReq extends BaseInfo {

    /**
     * The parameter key comes from paramName, not the field name, so renaming the field keeps the
     * key "status".
     */
    @HttpParam(paramName = "status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
