/*
 * Draws four pictures on a large circle whose center sits below the view's bottom edge, lets the
 * user turn it with a drag, and snaps it to one of four quarter turns (0, -90, -180, -270 degrees)
 * when the finger lifts. Touch moves add the angle swept around the center to rotationDegree,
 * which onDraw applies as a canvas rotation. On release, startAnimation picks the target page and
 * a RotationThread posts small steps to handler, which applies them on the view's thread. Every
 * angle change goes through changeColor, which blends colorPaint between per-page RGB triples and
 * crossfades the four text paints' alpha. onSizeChanged must run first, since it sets the center
 * and radii.
 */
package com.oblatix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;

/**
 * 引导页的滑动控件,其原理如下：根据初始化半圈的图片，然后通过滑动旋转到指定的位置动画
 */
@SuppressLint("HandlerLeak")
public class HikGuideView extends View {
    // 引导页第一页
    public static final int PAGE_ONE = 1;
    // 引导页第二页
    public static final int PAGE_TWO = 2;
    // 引导页第三页
    public static final int PAGE_THREE = 3;
    // 引导页第四页
    public static final int PAGE_FOUR = 4;

    // 动画效果的Message handler
    private static final int ANIMATION_ACTION = 52;

    /**
     * Decoded once in init. pic1 to pic4 are drawn on the rotated canvas a quarter turn apart,
     * areaBitmap is drawn unrotated over the whole circle, and clearBitmap recycles all five.
     */
    private Bitmap pic1, pic2, pic3, pic4, areaBitmap;// 装置图片

    /**
     * RGB components, one triple per page. changeColor interpolates between neighbouring triples,
     * setSelectPosition uses them directly, and both always use full alpha.
     */
    private static final int[] PAGE_ONE_COLORS = {157, 216, 54};
    private static final int[] PAGE_TWO_COLORS = {56, 177, 222};
    private static final int[] PAGE_THREE_COLORS = {255, 156, 0};
    private static final int[] PAGE_FOUR_COLORS = {48, 97, 187};

    private Paint colorPaint, text1Paint, text2Paint, text3Paint,
            text4Paint, selectColorPaint, unSelectColorPaint;

    /**
     * cylinderPointF is set in onSizeChanged. startPointF moves with every ACTION_MOVE, so each
     * move measures only the angle since the previous event, while clickPointF stays at the press
     * point for rotationUp.
     */
    private PointF cylinderPointF, startPointF, clickPointF;// 三个点，一个是圆心，一个是初始点，一个是点击点

    /**
     * Both derive from the width in onSizeChanged: radius sizes the area bitmap, and heightRadius
     * is how far each picture's inner edge sits from the center.
     */
    private float radius, heightRadius;// 装置的半径，和图片离圆心的距离

    /**
     * heightBottom stays 0 until onSizeChanged runs.
     */
    private int heightScreen, heightBottom, widthScreen, currentColor = Color.argb(0xFF, PAGE_ONE_COLORS[0],
            PAGE_ONE_COLORS[1], PAGE_ONE_COLORS[2]);

    /**
     * init overwrites this from a dimension resource, so 15 only lasts until then.
     */
    private float guideRadius = 15;// 指示圆点的半径

    /**
     * Negative values turn the canvas counterclockwise, and page n's picture is at the top when
     * this equals -90 * (n - 1). Dragging clamps it to the range 0 to -270.
     */
    private float rotationDegree = 0;// 当前转动的角度,默认从0开始

    /**
     * The page the view last settled on. It does not change during a drag, so startAnimation
     * judges the release angle against this page's angle.
     */
    private int currentPosition = PAGE_ONE;// 当前选在的位置

    private OnRotationClickListener onRotationClickListener;

    /**
     * Set by rotateAnimation; stopped and cleared on ACTION_DOWN and in clearBitmap.
     */
    private RotationThread rotationThread;// 旋转动画执行的线程

    public HikGuideView(Context context) {
        super(context);
        init();
    }

    public HikGuideView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public HikGuideView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that constructs the view. When that is the UI thread, steps from RotationThread
     * change rotationDegree on the same thread as touch handling.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANIMATION_ACTION:
                    // msg.obj is the boxed per-step increment from RotationThread. Adding it and
                    // then calling changeColor keeps the colors and text alpha in step with the
                    // angle.
                    float step = (Float) msg.obj;
                    rotationDegree = step + rotationDegree;
                    changeColor(rotationDegree);
                    invalidate();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Moves the angle from fromDegrees to toDegrees by posting equal increments to handler every
     * SPACE_TIME milliseconds, rather than changing rotationDegree itself. It stops early once
     * isStop is set.
     */
    class RotationThread extends Thread {

        private static final int SPACE_TIME = 10;
        private int duration;
        private boolean isStop = false;
        private float fromDegrees;
        private float toDegrees;

        public RotationThread(float fromDegrees, float toDegrees) {
            super();
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public boolean isStop() {
            return isStop;
        }

        public void setStop(boolean isStop) {
            this.isStop = isStop;
        }

        @Override
        public void run() {
            super.run();
            // With a 10 ms sleep per step, duration * 0.1 steps take about duration milliseconds.
            // For 300 this is 30 steps, so going from -60 to -90 posts 30 increments of -1.
            int stepCount = (int) (duration * 0.1);// 总次数
            int count = 0;
            // If duration is under 10, stepCount is 0 and the float division gives Infinity or
            // NaN, but the loop below then runs zero times, so nothing is posted.
            float step = (toDegrees - fromDegrees) / stepCount;
            while (count < stepCount && !isStop) {
                Message message = handler.obtainMessage();
                message.what = ANIMATION_ACTION;
                message.obj = step;
                handler.sendMessage(message);
                count++;
                try {
                    Thread.sleep(SPACE_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始动画转向指定的位置
     *
     * @param fromDegrees
     * @param toDegrees
     */
    private void startAnimation(final float fromDegrees, final float toDegrees) {
        // Compares the release angle with the current page's angle, using a 10 degree margin. Past
        // the margin toward a neighbouring page moves one page that way; otherwise the view snaps
        // back. For example, on page two (-90), releasing at -105 goes to page three and animates
        // to -180, while releasing at -85 returns to -90. Because currentPosition does not change
        // during a drag, a release far from the start still moves at most one page: page one
        // released at -200 animates to -90.
        if (currentPosition == PAGE_ONE) {
            if (fromDegrees < -10) {
                currentPosition = PAGE_TWO;
                rotateAnimation(fromDegrees, -90);
            } else {
                currentPosition = PAGE_ONE;
                rotateAnimation(fromDegrees, 0);
            }
        } else if (currentPosition == PAGE_TWO) {
            if (fromDegrees < -100) {
                currentPosition = PAGE_THREE;
                rotateAnimation(fromDegrees, -180);
            } else if (fromDegrees > -80) {
                currentPosition = PAGE_ONE;
                rotateAnimation(fromDegrees, 0);
            } else {
                currentPosition = PAGE_TWO;
                rotateAnimation(fromDegrees, -90);
            }
        } else if (currentPosition == PAGE_THREE) {
            if (fromDegrees < -190) {
                currentPosition = PAGE_FOUR;
                rotateAnimation(fromDegrees, -270);
            } else if (fromDegrees > -170) {
                currentPosition = PAGE_TWO;
                rotateAnimation(fromDegrees, -90);
            } else {
                currentPosition = PAGE_THREE;
                rotateAnimation(fromDegrees, -180);
            }
        } else {
            if (fromDegrees < -260) {
                currentPosition = PAGE_FOUR;
                rotateAnimation(fromDegrees, -270);
            } else {
                currentPosition = PAGE_THREE;
                rotateAnimation(fromDegrees, -180);
            }
        }
        // Called on every release, even when the page stays the same.
        if (onRotationClickListener != null) {
            onRotationClickListener.onItemAreaListener(currentPosition);
        }
    }

    /**
     * 指定角度旋转
     *
     * @param fromDegrees
     * @param toDegrees
     */
    private void rotateAnimation(float fromDegrees, int toDegrees) {
        // Each call starts a new thread with a fixed 300 ms duration. It starts from the angle
        // where the finger let go, so the snap continues from there.
        rotationThread = new RotationThread(fromDegrees, toDegrees);
        rotationThread.setDuration(300);// 设置时间
        rotationThread.start();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        // Every constructor calls this. It decodes the bitmaps and reads a dimension resource, so
        // the Context must provide these resources.
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(currentColor);
        selectColorPaint = new Paint();
        selectColorPaint.setAntiAlias(true);
        selectColorPaint.setColor(Color.WHITE);
        unSelectColorPaint = new Paint();
        unSelectColorPaint.setAntiAlias(true);
        // White at alpha 0x4D (about 30 percent), used for the dots that are not highlighted.
        unSelectColorPaint.setColor(0x4DFFFFFF);

        text1Paint = new Paint();
        text2Paint = new Paint();
        text3Paint = new Paint();
        text4Paint = new Paint();
        // Matches the starting angle of 0, where only page one's text paint is opaque.
        text1Paint.setAlpha(0xFF);
        text2Paint.setAlpha(0x0);
        text3Paint.setAlpha(0x0);
        text4Paint.setAlpha(0x0);

        startPointF = new PointF();
        clickPointF = new PointF();

        pic1 = BitmapFactory.decodeResource(getResources(), R.drawable.picture1);
        pic2 = BitmapFactory.decodeResource(getResources(), R.drawable.picture2);
        pic3 = BitmapFactory.decodeResource(getResources(), R.drawable.picture3);
        pic4 = BitmapFactory.decodeResource(getResources(), R.drawable.picture4);
        areaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yuan);
        guideRadius = getContext().getResources().getDimension(R.dimen.hik_guide_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The center sits half the width across and a quarter of the width below the bottom edge,
        // so only the upper arc is visible. Example with w = 1000: center (500, h + 250), radius =
        // sqrt(2) * 600, about 848.5, heightRadius = sqrt(radius^2 - 600^2) = 600, and
        // heightBottom = (int) (166.7 + (600 - 250 - 166.7) / 4) = 212.
        widthScreen = w;
        heightScreen = h;
        cylinderPointF = new PointF(widthScreen / 2f, heightScreen
                + widthScreen / 4f);
        // 计算半径： R2 = 2 * (3/5w*3/5w)
        radius = (float) Math.sqrt((3 * widthScreen / 5f) * (3 * widthScreen / 5f) * 2);
        heightRadius = (float) Math.sqrt(radius * radius
                - (3 * widthScreen / 5f) * (3 * widthScreen / 5f));
        heightBottom = (int) (widthScreen / 6f + (heightRadius - widthScreen / 4f - widthScreen / 6f) / 4f);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Jumps straight to a page, with no animation and no listener call. Any value other than 1 to
     * 4 shows page one.
     */
    public void setSelectPosition(int position) {
        switch (position) {
            case PAGE_ONE:
                rotationDegree = 0;
                colorPaint.setColor(Color.argb(0xFF, PAGE_ONE_COLORS[0], PAGE_ONE_COLORS[1], PAGE_ONE_COLORS[2]));
                text1Paint.setAlpha(0xFF);
                text2Paint.setAlpha(0x0);
                text3Paint.setAlpha(0x0);
                text4Paint.setAlpha(0x0);
                invalidate();
                break;
            case PAGE_TWO:
                rotationDegree = -90;
                colorPaint.setColor(Color.argb(0xFF, PAGE_TWO_COLORS[0], PAGE_TWO_COLORS[1], PAGE_TWO_COLORS[2]));
                text1Paint.setAlpha(0x0);
                text2Paint.setAlpha(0xFF);
                text3Paint.setAlpha(0x0);
                text4Paint.setAlpha(0x0);
                invalidate();
                break;
            case PAGE_THREE:
                rotationDegree = -180;
                colorPaint.setColor(Color.argb(0xFF, PAGE_THREE_COLORS[0], PAGE_THREE_COLORS[1], PAGE_THREE_COLORS[2]));
                text1Paint.setAlpha(0x0);
                text2Paint.setAlpha(0x0);
                text3Paint.setAlpha(0xFF);
                text4Paint.setAlpha(0x0);
                invalidate();
                break;
            case PAGE_FOUR:
                rotationDegree = -270;
                colorPaint.setColor(Color.argb(0xFF, PAGE_FOUR_COLORS[0], PAGE_FOUR_COLORS[1], PAGE_FOUR_COLORS[2]));
                text1Paint.setAlpha(0x0);
                text2Paint.setAlpha(0x0);
                text3Paint.setAlpha(0x0);
                text4Paint.setAlpha(0xFF);
                invalidate();
                break;

            default:
                rotationDegree = 0;
                colorPaint.setColor(Color.argb(0xFF, PAGE_ONE_COLORS[0], PAGE_ONE_COLORS[1], PAGE_ONE_COLORS[2]));
                text1Paint.setAlpha(0xFF);
                text2Paint.setAlpha(0x0);
                text3Paint.setAlpha(0x0);
                text4Paint.setAlpha(0x0);
                invalidate();
                break;
        }
        // Stores the argument unchanged, so a value outside 1 to 4 is later handled by
        // startAnimation's final else branch.
        currentPosition = position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action so the view keeps receiving the move and up events of the
        // gesture. Events from a second finger are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running snap animation, so the finger takes over from the
                // current angle.
                if (rotationThread != null) {
                    rotationThread.setStop(true);
                    rotationThread = null;
                }
                startPointF.set(event.getX(), event.getY());
                clickPointF.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds only the angle swept since the last event. For touches inside the view,
                // both atan2 angles lie between -180 and 0, so their difference never wraps past
                // 180. Moving the finger right to left along the arc gives a negative delta and
                // turns the circle counterclockwise with it.
                rotationDegree = rotation(event) + rotationDegree;
                startPointF.set(event.getX(), event.getY());
                if (rotationDegree > 0) {
                    rotationDegree = 0;
                } else if (rotationDegree < -270) {
                    rotationDegree = -270;
                }
                changeColor(rotationDegree);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Passes the already clamped rotationDegree as the release angle used to choose
                // the target page.
                startAnimation(rotationDegree, rotationUp(event));
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;

        }
        return true;
    }

    /**
     * Picks the color pair from the quarter the angle falls in. At exactly -90 or -180 the next
     * pair starts, and calRgb then gives that page's own color.
     */
    private void changeColor(float rotationDegree) {
        if (rotationDegree < 0 && rotationDegree > -90) {
            calRgb(PAGE_ONE_COLORS, PAGE_TWO_COLORS, rotationDegree);
        } else if (rotationDegree <= -90 && rotationDegree > -180) {
            calRgb(PAGE_TWO_COLORS, PAGE_THREE_COLORS, rotationDegree);
        } else if (rotationDegree <= -180 && rotationDegree >= -270) {
            calRgb(PAGE_THREE_COLORS, PAGE_FOUR_COLORS, rotationDegree);
        }
        // (int) (deg / -90) truncates toward zero, so -45 falls in case 0: number = 127, giving
        // text1 alpha 128 and text2 alpha 127. Case 3 covers -270, where only the fourth text is
        // opaque.
        switch ((int) (rotationDegree / -90)) {
            case 0:
                int number = (int) (255 * rotationDegree / -90);
                text1Paint.setAlpha(0xFF - number);
                text2Paint.setAlpha(number);
                text3Paint.setAlpha(0x0);
                text4Paint.setAlpha(0x0);
                break;
            case 1:
                number = (int) (255 * (rotationDegree + 90) / -90);
                text1Paint.setAlpha(0x0);
                text2Paint.setAlpha(0xFF - number);
                text3Paint.setAlpha(number);
                text4Paint.setAlpha(0x0);
                break;
            case 2:
                number = (int) (255 * (rotationDegree + 180) / -90);
                text1Paint.setAlpha(0x0);
                text2Paint.setAlpha(0x0);
                text3Paint.setAlpha(0xFF - number);
                text4Paint.setAlpha(number);
                break;
            case 3:
                text1Paint.setAlpha(0x0);
                text2Paint.setAlpha(0x0);
                text3Paint.setAlpha(0x0);
                text4Paint.setAlpha(0xFF);
                break;
            default:

                break;
        }
    }

    /**
     * 计算颜色的渐变
     *
     * @param fromColors
     * @param toColors
     */
    private void calRgb(int[] fromColors, int[] toColors, float rotationDegree) {
        // -270时直接使用目标颜色
        if (rotationDegree == -270) {
            // Needed because -270 % 90 is 0, which would otherwise yield the from color (page
            // three) instead of page four's.
            colorPaint.setColor(Color.argb(0xFF, toColors[0], toColors[1],
                    toColors[2]));
        } else {
            float rDegree = fromColors[0] - toColors[0];
            float gDegree = fromColors[1] - toColors[1];
            float bDegree = fromColors[2] - toColors[2];

            // Java's % keeps the dividend's sign, so -45 % 90 is -45 and each component moves from
            // the from value toward the to value. Red from 157 to 56 at -45 gives 101 * -45 / 90 +
            // 157 = 106.5, stored as 106. At -90 and -180 the remainder is 0 and the from color,
            // that page's own, is used.
            int currentR = (int) (rDegree * (rotationDegree % 90) / 90 + fromColors[0]);
            int currentG = (int) (gDegree * (rotationDegree % 90) / 90 + fromColors[1]);
            int currentB = (int) (bDegree * (rotationDegree % 90) / 90 + fromColors[2]);

            colorPaint.setColor(Color.argb(0xFF, currentR, currentG, currentB));
        }
    }

    /**
     * 计算底部位置的高度
     *
     * @return
     */
    public float getHikBottom() {
        // Set in onSizeChanged, in pixels; 0 before the view has been sized.
        return heightBottom;
    }

    /**
     * 计算旋转的角度
     *
     * @param event
     */
    private float rotation(MotionEvent event) {
        // Signed angle in degrees around the center from startPointF to the current touch, which
        // is the sweep of one move event.
        double degrees1 = Math.atan2(event.getY() - cylinderPointF.y, event.getX() - cylinderPointF.x);
        double degrees2 = Math.atan2(startPointF.y - cylinderPointF.y, startPointF.x - cylinderPointF.x);
        return (float) Math.toDegrees(degrees1 - degrees2);
    }

    /**
     * 计算松开时候的角度
     *
     * @param event
     */
    private float rotationUp(MotionEvent event) {
        // Same as rotation, but measured from the press point, so it gives the sweep of the whole
        // gesture.
        double degrees1 = Math.atan2(event.getY() - cylinderPointF.y, event.getX() - cylinderPointF.x);
        double degrees2 = Math.atan2(clickPointF.y - cylinderPointF.y, clickPointF.x - cylinderPointF.x);
        return (float) Math.toDegrees(degrees1 - degrees2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception while drawing is printed and the frame is skipped. This covers drawing
        // before onSizeChanged has set cylinderPointF, or after clearBitmap has recycled the
        // bitmaps.
        try {
            super.onDraw(canvas);

            canvas.save();

            Rect rect = new Rect();
            rect.left = (int) (cylinderPointF.x - radius);
            rect.right = (int) (cylinderPointF.x + radius);
            rect.top = (int) (cylinderPointF.y - radius);
            rect.bottom = (int) (cylinderPointF.y + radius);

            // Drawn before canvas.rotate, so the area image stays fixed while the pictures and
            // dots turn. It is scaled into the square that bounds the circle.
            canvas.drawBitmap(areaBitmap, null, rect, null);

            canvas.rotate(rotationDegree, cylinderPointF.x, cylinderPointF.y);// 方向调整为顺时针，以两个点连线与圆心的角度为矩形的实时角度

            // The four pictures sit heightRadius from the center at top, right, bottom and left,
            // so each -90 degree turn brings the next picture to the top.
            canvas.drawBitmap(pic1, cylinderPointF.x - pic1.getWidth() / 2,
                    cylinderPointF.y - heightRadius - pic1.getHeight(), null);
            canvas.drawBitmap(pic2, cylinderPointF.x + heightRadius,
                    cylinderPointF.y - pic2.getHeight() / 2, null);
            canvas.drawBitmap(pic3, cylinderPointF.x - pic3.getWidth() / 2,
                    cylinderPointF.y + heightRadius, null);
            canvas.drawBitmap(pic4, cylinderPointF.x - pic4.getWidth()
                            - heightRadius, cylinderPointF.y - pic4.getHeight() / 2,
                    null);
            // Drawn while the canvas is still rotated, so the dot groups turn with the pictures;
            // restore then drops the rotation.
            canvasDuide(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws four groups of four dots, one group per page. Each group lies on an arc of radius
     * width / 6 around a point a quarter width from the circle's center, at top, right, bottom and
     * left, and group n highlights its nth dot. Each group's arc is the same 36 degree pattern
     * turned a further 90 degrees. After the canvas turns -90 * (n - 1) degrees, group n sits at
     * the top with its highlighted dot in position n: group two's 342 degree dot becomes 252, the
     * second of 216, 252, 288 and 324.
     */
    private void canvasDuide(Canvas canvas) {
        // 画四个半平径
        float guideHeight = widthScreen / 6f;
        // 第一个位置的引导点
        PointF p = new PointF(widthScreen / 2, heightScreen);
        PointF selectP = new PointF();
        selectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(216))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(216))));
        canvas.drawCircle(selectP.x, selectP.y, guideRadius, selectColorPaint);
        PointF unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(252))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(252))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(288))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(288))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(324))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(324))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);

        // 第二个位置的引导点
        p = new PointF(widthScreen * 3 / 4, cylinderPointF.y);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(306))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(306))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        selectP = new PointF();
        selectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(342))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(342))));
        canvas.drawCircle(selectP.x, selectP.y, guideRadius, selectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(18))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(18))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(54))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(54))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);

        // 第三个位置的引导点
        p = new PointF(widthScreen / 2, heightScreen + widthScreen / 2);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(36))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(36))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(72))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(72))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        selectP = new PointF();
        selectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(108))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(108))));
        canvas.drawCircle(selectP.x, selectP.y, guideRadius, selectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(144))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(144))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);

        // 第四个位置的引导点
        p = new PointF(widthScreen / 4, cylinderPointF.y);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(126))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(126))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(162))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(162))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        unSelectP = new PointF();
        unSelectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(198))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(198))));
        canvas.drawCircle(unSelectP.x, unSelectP.y, guideRadius, unSelectColorPaint);
        selectP = new PointF();
        selectP.set((float) (p.x + guideHeight * Math.cos(Math.toRadians(234))),
                (float) (p.y + guideHeight * Math.sin(Math.toRadians(234))));
        canvas.drawCircle(selectP.x, selectP.y, guideRadius, selectColorPaint);
    }

    /**
     * 设置监听事件
     *
     * @param onRotationClickListener
     */
    public void setOnRotationClickListener(OnRotationClickListener onRotationClickListener) {
        this.onRotationClickListener = onRotationClickListener;
    }

    /**
     * Stops any snap animation and frees all five bitmaps. The view should not be drawn
     * afterwards, because drawing recycled bitmaps throws and onDraw then skips the frame.
     */
    public void clearBitmap() {
        if (rotationThread != null) {
            rotationThread.setStop(true);
            rotationThread = null;
        }
        recycle(pic1);
        recycle(pic2);
        recycle(pic3);
        recycle(pic4);
        recycle(areaBitmap);
    }

    private void recycle(Bitmap bitmap) {
        // These checks make repeated calls harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 旋转事件
     */
    public interface OnRotationClickListener {
        public void onLeftComputerListener();

        public void onRightComputerListener();

        /**
         * Receives the page number, 1 to 4, after each release.
         */
        public void onItemAreaListener(int position);
    }

}
