/*
 * Parsed device reply to an unlock request; any rc other than 1 is a failure.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * Device reply to {@link UnlockReq}; rc 1 is success.
 */
public class UnlockResp {
    public int apiId;
    public int rc;
}
