/*
 * Pairs a group id, empty by default, with a group status that defaults to
 * CameraGroupEx.STATUS_CANCELLED.
 */
package com.videogo.eventbus;

import com.videogo.camera.CameraGroupEx;

public class MultiCameraDoneEvent {
    public int cameraGroupType = CameraGroupEx.STATUS_CANCELLED;

    public String groupId = "";

}
