/*
 * Wraps a single picture path, stored unchanged from the constructor argument, so it may be null.
 */
package com.videogo.eventbus;

public class DevicePicEvent {
    public String picPath;

    public DevicePicEvent(String picPath) {
        this.picPath = picPath;
    }
}
