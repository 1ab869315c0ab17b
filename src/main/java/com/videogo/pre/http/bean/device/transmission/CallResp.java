/*
 * Parsed device reply to a call command; any rc other than 1 is a failure.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * Device reply to {@link CallReq}; rc 1 is success.
 */
public class CallResp {
    public int apiId;
    public int rc;
}
