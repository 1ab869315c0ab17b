/*
 * Immutable pair of the device's frame-rate code and the text shown for it, both set once by the
 * constructor.
 */
package com.videogo.deviceability;

/**
 * A frame rate a device can transcode playback to: the device's code and the text shown.
 */
public class ConvertFrameRate {
    public final int code;
    public final String rate;

    public ConvertFrameRate(int code, String rate) {
        this.code = code;
        this.rate = rate;
    }
}
