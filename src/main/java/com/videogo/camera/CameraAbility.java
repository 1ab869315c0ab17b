/*
 * Plain public fields with no logic; ptz and audio are kept as strings exactly as read.
 */
package com.videogo.camera;

/**
 * Abilities of a LAN camera read from the device; {@code ptz} is null when it has no PTZ.
 */
public class CameraAbility {
    public String ptz;
    public String audio;
}
