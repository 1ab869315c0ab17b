/*
 * apiId is fixed at 2, so only cmdId needs setting before sending.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * Transmission body for call control; cmdId 2 answer, 3 refuse, 5 hang up.
 */
public class CallReq {
    public int apiId = 2;
    public int cmdId;
}
