/*
 * The body holds nothing but apiId 4; no other field is sent.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * Transmission body asking a video-intercom device who is calling.
 */
public class GetCallerInfoReq {
    public int apiId = 4;
}
