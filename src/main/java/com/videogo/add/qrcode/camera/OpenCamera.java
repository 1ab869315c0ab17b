/*
 * Bundles an opened camera with its index and whether it faces the front.
 */
package com.videogo.add.qrcode.camera;

import android.hardware.Camera;

/**
 * An opened camera with its index and the rotation (degrees clockwise) that turns its frames
 * upright on the current display.
 */
public final class OpenCamera {

    public final int index;
    public final Camera camera;
    public final boolean front;
    /**
     * Unlike the other fields this one is not final: the constructor leaves it 0 and it is set
     * after opening.
     */
    public int rotation;

    public OpenCamera(int index, Camera camera, boolean front) {
        this.index = index;
        this.camera = camera;
        this.front = front;
    }
}
