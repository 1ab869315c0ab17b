/*
 * Parsed caller reply; srcId and channel can be passed straight into UnlockReq to open the door of
 * that caller.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * Device reply to {@link GetCallerInfoReq}; rc 1 is success.
 */
public class GetCallerInfoResp {
    public int apiId;
    public int rc;
    /**
     * Id of the calling unit (outdoor station).
     */
    public int srcId;
    /**
     * Channel the call came in on.
     */
    public int channel;
}
