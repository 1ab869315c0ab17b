package com.videogo.camera;

/**
 * The part of a camera (channel) record that linking screens read: how the camera may be
 * reached from other devices.
 */
public class CameraInfo {
    /** Access level of the camera; the doorbell's linking screen offers a camera below 2. */
    public int accessLevel;
    /** Number of devices this camera is linked to. */
    public int linkCount;
}
