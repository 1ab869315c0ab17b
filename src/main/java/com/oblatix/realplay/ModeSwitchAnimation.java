/*
 * Flips a view about a vertical axis: it turns edge-on at the midpoint and back again while moving
 * into depth and returning. The constructor registers the instance as its own animation listener
 * and reads the screen density used to scale the perspective. initialize creates the Camera that
 * applyTransformation needs. The listener is told once when the first half ends and again when the
 * whole animation ends.
 */
package com.oblatix.realplay;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * @Description ：模式切换动画
 */
public class ModeSwitchAnimation extends Animation implements Animation.AnimationListener {
    /**
     * 从中间向两边移动
     */
    public final static int DIRECTION_OUT = 0x1;
    /**
     * 从两边向内回来
     */
    public final static int DIRECTION_IN = 0x2;
    private final float mCenterX;
    private final float mDepthZ;
    /**
     * Set on the first frame past the midpoint and never reset, so onAnimationHalf fires at most
     * once per instance.
     */
    private boolean callFlag = false;
    /**
     * 方向
     */
    private int direction;
    private Camera mCamera;
    private ModeSwitchAnimationListener listener;
    private float scale = 1.0f;


    public ModeSwitchAnimation(Context context, int mDirection, float mCenterX, float mDepthZ, int duration, ModeSwitchAnimationListener listener) {
        this.direction = mDirection;
        this.mCenterX = mCenterX;
        this.mDepthZ = mDepthZ;
        this.listener = listener;

        // The instance is its own listener; a later setAnimationListener call would replace it,
        // and onAnimationFinish would no longer fire.
        this.setAnimationListener(this);
        this.setDuration(duration);

        scale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float centerX = mCenterX;
        float centerY = 0;

        float depthZ = mDepthZ;
        Camera camera = mCamera;
        final Matrix matrix = t.getMatrix();

        camera.save();
        float rotateAngle = 0;

        // A zero mCenterX skips all rotation and depth, leaving the view untransformed.
        if (0 != centerX) {
            // In the first half, t = 0.25 gives 45 degrees and a depth of 0.25 * depthZ;
            // DIRECTION_IN negates the angle.
            if (interpolatedTime < 0.5) {
                camera.translate(0.0f, centerY, depthZ * interpolatedTime);
                rotateAngle = 180 * interpolatedTime;
                if (DIRECTION_IN == direction)
                    rotateAngle = -rotateAngle;
            } else {
                if (!callFlag) {
                    callFlag = true;
                    if (null != listener) {
                        listener.onAnimationHalf();
                    }
                }
                // The second half mirrors the first: t = 0.75 gives 45 degrees (negated for
                // DIRECTION_OUT), falling back to 0 degrees and 0 depth at t = 1.
                camera.translate(0.0f, centerY, depthZ * (1f - interpolatedTime));
                rotateAngle = (1f - interpolatedTime) * 180;
                if (DIRECTION_OUT == direction)
                    rotateAngle = -rotateAngle;
            }
        }

        camera.rotateY(rotateAngle);

        camera.getMatrix(matrix);
        //还原
        camera.restore();

        float[] mValues = new float[9];
        matrix.getValues(mValues);
        // Entries 6 and 7 are the matrix's perspective terms; dividing them by density weakens the
        // perspective in proportion to screen density.
        mValues[6] = mValues[6] / scale;
        mValues[7] = mValues[7] / scale;
        matrix.setValues(mValues);
        // Moves the pivot to (centerX, 0), so the rotation turns about the vertical line at x =
        // centerX.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (null != listener) {
            listener.onAnimationFinish();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 动画监听接口
     */
    public interface ModeSwitchAnimationListener {
        /**
         * 前半部分的动画完成
         */
        void onAnimationHalf();

        /**
         * 动画完成
         */
        void onAnimationFinish();
    }
}
