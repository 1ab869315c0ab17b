/*
 * Draws a joystick-style pan/tilt pad: a fixed outer ring whose highlight shows the current drag
 * direction, and a small knob that follows the finger but is held inside the ring. onTouchEvent
 * stores the raw finger point in smallX/smallY, sorts it into a DRAG_* code with judgeDir, reports
 * that code to the onDirectionListener and calls invalidate. onDraw then paints the ring for the
 * current judgeDir, and onDrawInnerCircle clamps the knob to the ring. The center comes from the
 * measured size on measures made before the first draw, and the ring and knob bitmaps are static,
 * so every instance shares them.
 */
package com.oblatix.realplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;

public class PtzControlCircle extends View {

    // 拖动方向
    public final static int DRAG_LEFT = 1;

    public final static int DRAG_RIGHT = 2;

    public final static int DRAG_UP = 3;

    public final static int DRAG_DOWN = 4;

    /**
     * DRAG_NONE means no drag is active; setEnd ignores calls while judgeDir holds it, and release
     * or cancel restores it.
     */
    public final static int DRAG_NONE = 5;

    /**
     * The *_END codes are set only through setEnd, and onDraw shows their overlay without needing
     * outerDrawFlag, unlike the four plain directions.
     */
    public final static int DRAG_LEFT_END = 6;

    public final static int DRAG_RIGHT_END = 7;

    public final static int DRAG_UP_END = 8;

    public final static int DRAG_DOWN_END = 9;

    // 初始圆心
    private int initX = 50;

    /**
     * initX and initY are the ring center; the 50 defaults are replaced by half the measured width
     * and height in onMeasure until the first onDraw clears firstMeasure.
     */
    private int initY = 50;

    /**
     * Static, so the first instance's init decodes them once and later instances reuse them,
     * scaled for that first instance's display density.
     */
    private static Bitmap bitmapOuter;

    private static Bitmap bitmapOuterUp;

    private static Bitmap bitmapOuterDown;

    private static Bitmap bitmapOuterLeft;

    private static Bitmap bitmapOuterRight;

    private static Bitmap bitmapOuterUpEnd;

    private static Bitmap bitmapOuterBottomEnd;

    private static Bitmap bitmapOuterLeftEnd;

    private static Bitmap bitmapOuterRightEnd;

    private static Bitmap bitmapInner;

    /**
     * Read from the bitmaps in init; onDraw centers bitmaps with them, and onDrawInnerCircle
     * derives the knob's travel radius from the two heights.
     */
    private int outerWidth;

    private int outerHeight;

    private int innerWidth;

    private int innerHeight;

    /**
     * Current DRAG_* state; it shares its name with the judgeDir method that computes it from a
     * point.
     */
    private int judgeDir;

    /**
     * Raw finger position, not clamped; onDrawInnerCircle clamps it only when drawing.
     */
    private int smallX = 50;

    private int smallY = 50;

    private onDirectionListener directionListener;

    /**
     * firstMeasure lets onMeasure recenter only until the first draw; outerDrawFlag enables the
     * plain direction overlays, and onDraw clears it after every frame, so a redraw without a new
     * touch past the dead zone shows the plain ring.
     */
    private boolean firstMeasure = true;
    private boolean outerDrawFlag = false;
    private Paint paint = new Paint();

    public PtzControlCircle(Context context) {
        super(context);
        init();
    }

    public PtzControlCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    /**
     * Sets the state to DRAG_NONE, decodes the shared bitmaps if they are not loaded yet, then
     * caches the four sizes; the sizes must be read after decoding because drawing and touch
     * handling offset and divide by them.
     */
    protected void init() {
        judgeDir = DRAG_NONE;
        if (bitmapOuter == null) {
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    // Scaling from inDensity to the display's densityDpi makes the decoded pixel size follow
	    // the screen, so all later size math uses the scaled pixels.
	    opt.inTargetDensity = this.getResources().getDisplayMetrics().densityDpi;
	    opt.inDensity = 320;
        opt.inJustDecodeBounds = false;
        // force bitmap RGB_565
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        bitmapOuter = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_normal), null, opt);
            bitmapOuterUp = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_up), null, opt);
            bitmapOuterDown = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_down), null, opt);
            bitmapOuterLeft = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_left), null, opt);
            bitmapOuterRight = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_right), null, opt);
            bitmapOuterUpEnd = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_upend), null, opt);
            bitmapOuterBottomEnd = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_downend), null, opt);
            bitmapOuterLeftEnd = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_leftend), null, opt);
            bitmapOuterRightEnd = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_handle_rightend), null, opt);
            bitmapInner = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.platform_normal_point), null, opt);
        }
        outerHeight = bitmapOuter.getHeight();
        outerWidth = bitmapOuter.getWidth();
        innerHeight = bitmapInner.getHeight();
        innerWidth = bitmapInner.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The center follows the measured size only before the first onDraw; later remeasures keep
        // the old center.
        if (firstMeasure) {
            initX = getMeasuredWidth() / 2;
            initY = getMeasuredHeight() / 2;
            smallX = getMeasuredWidth() / 2;
            smallY = getMeasuredHeight() / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Each plain direction draws the base ring and then its overlay at the same offset, but
        // only when a touch past the dead zone set outerDrawFlag; otherwise the chain falls
        // through to the plain ring.
        if(DRAG_DOWN == judgeDir && outerDrawFlag) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterDown, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else if(DRAG_UP == judgeDir && outerDrawFlag) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterUp, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else if(DRAG_LEFT == judgeDir && outerDrawFlag) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterLeft, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else if(DRAG_RIGHT == judgeDir && outerDrawFlag) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterRight, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else if(DRAG_RIGHT_END == judgeDir) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterRightEnd, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else if(DRAG_LEFT_END == judgeDir) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterLeftEnd, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else if(DRAG_UP_END == judgeDir) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterUpEnd, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else if(DRAG_DOWN_END == judgeDir) {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
            canvas.drawBitmap(bitmapOuterBottomEnd, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        } else {
            canvas.drawBitmap(bitmapOuter, initX - outerWidth / 2, initY
                    - outerHeight / 2, paint);
        }
        // The knob is drawn last so it sits on top of the ring.
        onDrawInnerCircle(canvas, paint);

        firstMeasure = false;
        outerDrawFlag = false;
    }

    /**
     * Applies i only while a drag is active; after release judgeDir is DRAG_NONE and the call is
     * dropped. i is stored unchecked, and a value that is no DRAG_* code draws the plain ring.
     */
    public void setEnd(int i) {
        if(judgeDir != DRAG_NONE) {
            judgeDir = i;
            invalidate();
        }
    }

    /**
     * Does not call invalidate, so the ring keeps its old look until something else triggers a
     * draw.
     */
    public void setDragNone() {
        judgeDir = DRAG_NONE;
    }

    /**
     * Inside radius shaderR the knob stays on the point; beyond it, the knob moves onto that
     * circle along the line from the center. Example with ring height 200 and knob height 60:
     * shaderR is 70; a point 60 right and 80 below is 100 away, y = 4900*3600/10000 = 1764, newXY
     * = 42, and the knob lands 42 right and 42*80/60 = 56 below.
     */
    private void onDrawInnerCircle(Canvas canvas, Paint paint) {
        int shaderR = (outerHeight - innerHeight) / 2;
        int iCircleX = smallX;
        int iCircleY = smallY;
        double sqrt = Math.sqrt(Math.pow(smallX - initX, 2)
                + Math.pow(smallY - initY, 2));
        if (sqrt < shaderR) {
            iCircleX = smallX;
            iCircleY = smallY;
        } else { // sqrt >= shaderR，将小圆限制在边界上
            // By similar triangles, y is the squared x offset of the clamped point, shaderR² times
            // dx² over (dx² + dy²); its root is the distance along x.
            double y = Math.pow(shaderR, 2) * Math.pow(smallX - initX, 2)
                    / (Math.pow(smallX - initX, 2) + Math.pow(smallY - initY,
                    2));
            double newXY = Math.sqrt(y);

            // 计算位于第一或第四象限的情况
            if (smallX > initX) {
                iCircleX = (int) newXY + initX;
                // The y offset keeps the original slope dy/dx; integer math truncates, so the knob
                // can sit a pixel inside the circle.
                iCircleY = (iCircleX - initX) * (smallY - initY)
                        / (smallX - initX) + initY;
            }
            // 计算位于第二或第三象限的情况(包括X轴上面)
            else if (smallX < initX) {
                iCircleX = initX - (int) newXY;
                iCircleY = (iCircleX - initX) * (smallY - initY)
                        / (smallX - initX) + initY;
            } else {
                // A point straight above or below has dx 0, which would divide by zero in the
                // slope formula, so it is placed shaderR above or below the center.
                iCircleX = initX;
                // 位于initY正下方
                if (smallY > initY) {
                    iCircleY = shaderR + initY;
                }
                // 位于initY正上方
                else if (smallY < initY) {
                    iCircleY = initY - shaderR;
                } else {
                    // Reached only when the point is the center and shaderR is not positive, since
                    // otherwise the first branch takes it.
                    iCircleY = initY;
                }
            }
        }

        // 小圆心坐标
        canvas.drawBitmap(bitmapInner, iCircleX - innerWidth / 2, iCircleY
                - innerHeight / 2, paint);
    }

    /**
     * A down outside the ring returns false, so the view gets no later events from that gesture.
     * Move events inside the dead zone also return false, but the knob still follows them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 当手指按下的时候
                float x1 = event.getX();
                float y1 = event.getY();
                // 触摸点到圆心的距离
                int iX = (int) x1;
                int iY = (int) y1;
                double sqrt = Math.sqrt(Math.pow(x1 - initX, 2)
                        + Math.pow(y1 - initY, 2));
                // 判断触摸点到大圆心距离是否小于等于外圆半径，满足则调用invalidate进行重绘
                int bitmapOuter_2 = outerWidth / 2;
                // Dead-zone radius of 3/20 of the ring width: a 200 px ring gives 30 px, with a
                // touch radius of 100 px. Inside this case this local hides the static bitmapInner
                // field.
                int bitmapInner = outerWidth * 3 / 20;
                // Touches beyond the outer radius are refused before any state changes.
                if (sqrt > bitmapOuter_2) {
                    result = false;
                    break;
                }

                smallX = iX;
                smallY = iY;
                // The direction is stored even inside the dead zone, but the listener is not told
                // and no overlay is drawn; a press 20 px from the center of a 200 px ring is such
                // a case.
                int i = judgeDir(iX, iY);
                judgeDir = i;
                // 距离不小于外圆宽度的3/20时通知方向并绘制方向高亮
                if (sqrt >= bitmapInner) {
                    if (directionListener != null) {
                        directionListener.judgeDirection(i, 0, 0);
                    }
                    outerDrawFlag = true;
                }
                invalidate();
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 当手指松开的时候,使小圆点坐标等于初始X和Y坐标
            {
                // Release or cancel snaps the knob back and resets to DRAG_NONE, so later setEnd
                // calls are ignored, then fires onEnd.
                smallX = initX;
                smallY = initY;
                judgeDir = DRAG_NONE;
                invalidate();
                if (directionListener != null) {
                    directionListener.onEnd();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // 判断手指滑动方向
                float x2 = event.getX();
                float y2 = event.getY();
                double sqrt2 = Math.sqrt(Math.pow(x2 - initX, 2)
                        + Math.pow(y2 - initY, 2));

                // The knob follows every move, even outside the ring, because drawing clamps it;
                // no outer-radius check is made here.
                smallX = (int) x2;
                smallY = (int) y2;
                invalidate();
                int bitmapInner = outerWidth * 3 / 20;
                // Here the test is strictly greater, while the down case uses greater-or-equal.
                // Each move past the dead zone calls the listener again, even with an unchanged
                // code; inside the dead zone judgeDir keeps its previous value.
                if (sqrt2 > bitmapInner) {
                    judgeDir = judgeDir(x2, y2);
                    if (directionListener != null) {
                        directionListener.judgeDirection(judgeDir, 0, 0);
                    }
                    outerDrawFlag = true;
                } else {
                    result = false;
                }
            }
            break;

            default:
                result = super.onTouchEvent(event);
                break;
        }

        return result;
    }

    /**
     * 根据触摸点判断方向
     *
     */
    private int judgeDir(float x, float y) {
        // Splits the plane into four sectors along the diagonals. k is the slope with y flipped to
        // point up; |k| < 1 is horizontal and |k| > 1 vertical. 30 right and 10 up gives k = 0.33,
        // DRAG_RIGHT; 10 right and 30 up gives k = 3, DRAG_UP; an exact diagonal gives |k| = 1 and
        // DRAG_NONE.
        int direction = DRAG_NONE;
        float yTop2Center = y - initY;
        float xTop2Center = x - initX;
        // Points on an axis are caught first because a dx of 0 would make k infinite.
        if (yTop2Center == 0 && xTop2Center > 0) {
            direction = DRAG_RIGHT;
        } else if (yTop2Center == 0 && xTop2Center < 0) {
            direction = DRAG_LEFT;
        } else if (xTop2Center == 0 && yTop2Center > 0) {
            direction = DRAG_DOWN;
        } else if (xTop2Center == 0 && yTop2Center < 0) {
            direction = DRAG_UP;
        } else {
            // At the exact center both offsets are 0, so k is NaN, every comparison fails and the
            // result is DRAG_NONE.
            float k = -yTop2Center / xTop2Center;
            if (x > initX && k > -1 && k < 1) {
                direction = DRAG_RIGHT;
            } else if (x < initX && k > -1 && k < 1) {
                direction = DRAG_LEFT;
            } else if (y < initY && (k > 1 || k < -1)) {
                direction = DRAG_UP;
            } else if (y > initY && (k > 1 || k < -1)) {
                direction = DRAG_DOWN;
            } else {
                direction = DRAG_NONE;
            }
        }
        return direction;
    }

    /**
     * Null is allowed; every call site checks for it before calling.
     */
    public void setDirectionListener(onDirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    /**
     * judgeDirection receives a DRAG_* code, and this class always passes 0 for both float
     * arguments; onEnd fires on release or cancel.
     */
    interface onDirectionListener {
        void judgeDirection(int code, float progress, float powerRemaing);

        void onEnd();
    }

}
