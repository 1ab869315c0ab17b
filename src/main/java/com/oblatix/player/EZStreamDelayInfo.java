/*
 * Holds only package-private long fields and no methods, so any class in the package reads and
 * writes them directly, all starting at 0.
 */
package com.oblatix.player;

/**
 * Display stalls of one player, in milliseconds: when display began, when a frame was last shown
 * and last reported late, and the stall time summed by how bad it was.
 */
class EZStreamDelayInfo {
    long displayTimeStamp;
    long lastDisplayCBTime;
    long lastOnDelayTime;
    long delaySlight;
    long delayMiddle;
    long delaySerious;
}
