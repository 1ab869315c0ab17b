package com.videogo.device;

/**
 * A video resolution and the name that goes with it.
 */
public class VideoQualityInfo {
    public int width;
    public int height;
    public String qualityName;
}
