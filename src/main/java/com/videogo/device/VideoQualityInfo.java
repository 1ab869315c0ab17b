package com.videogo.device;

/**
 * A video resolution and the name that goes with it.
 */
public class VideoQualityInfo {
    public int width;
    public int height;
    public String qualityName;
    /** The video level of this quality (0 fluent, 1 balanced, 2 high definition). */
    public int videoLevel;
    /** The stream it plays: 1 main stream, 2 sub stream. */
    public int streamType;
}
