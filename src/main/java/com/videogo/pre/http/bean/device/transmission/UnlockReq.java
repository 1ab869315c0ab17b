/*
 * apiId is fixed at 1; srcId and channel pick the unit and the door to open.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * Transmission body asking a video-intercom device to unlock the door of one channel.
 */
public class UnlockReq {
    public int apiId = 1;
    public int srcId;
    public int channel;
}
