/*
 * Carries a single int ISPType for a stream-server lookup, exposed through one read-only getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/cloud/streamServer/get request; GetStreamServerReq turns them into form pairs.
 */
public class GetStreamServer extends BaseInfo {

    private int ISPType;

    public int getISPType() {
        return ISPType;
    }
}
