/*
 * Mutable holder filled field by field, with no constructor; frameRates and bitrates stay null
 * until set.
 */
package com.videogo.deviceability;

/**
 * A resolution a device can transcode playback to, with the frame rates and bitrates allowed
 * at it.
 */
public class ConvertResolution {
    public int code;
    public String name;
    public int width;
    public int height;
    public ConvertFrameRate[] frameRates;
    public ConvertBitrate[] bitrates;
}
