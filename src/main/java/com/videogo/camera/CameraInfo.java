package com.videogo.camera;

/**
 * The part of a camera (channel) record that linking screens read: how the camera may be
 * reached from other devices.
 */
public class CameraInfo {
    /** Access level granted to the current user, 0 none, 1 view, 2 full. */
    public int accessLevel = 2;
    /** Number of devices this camera is linked to. */
    public int linkCount;
}
