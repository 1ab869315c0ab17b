/*
 * The body holds nothing but apiId 3; no other field is sent.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * Transmission body asking a video-intercom device for its call status.
 */
public class GetCallStatusReq {
    public int apiId = 3;
}
