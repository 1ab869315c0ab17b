/*
 * Builds a per-frame 3D turn for an Android view animation. initialize creates the Camera, then on
 * each frame applyTransformation blends the angle and depth by the interpolated time. It lets the
 * Camera turn the matrix, then shifts that matrix so the turn happens about the given centre.
 */
package com.videogo.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY), from fromDegrees to toDegrees.
 * The view is pushed back by up to depthZ during the turn: growing with time when reverse is
 * true, shrinking back to the plane when it is false.
 */
public class Rotate3dAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is made here rather than in the constructor, so applyTransformation works
        // only after the framework has called initialize.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: turning from 0 to 90 at time 0.5 gives 45 degrees, and with reverse true the
        // depth at that moment is depthZ/2.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        float depth = mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1f - interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore stop this frame's translate and turn from adding up onto the next
        // frame.
        mCamera.save();
        mCamera.translate(0f, 0f, depth);
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // turn about the centre rather than the top-left corner
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
