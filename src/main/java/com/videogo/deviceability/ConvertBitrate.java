/*
 * Holds one transcode bitrate as the device's text and turns it into a number on demand, giving -1
 * for null or non-numeric text.
 */
package com.videogo.deviceability;

/**
 * A bitrate a device can transcode playback to, as the device lists it (e.g. "512").
 */
public class ConvertBitrate {
    public final String bitrate;

    public ConvertBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    /** The bitrate as a number, or -1 when it is not one. */
    public int getValue() {
        try {
            return Integer.parseInt(bitrate.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
