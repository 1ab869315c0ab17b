/*
 * Draws a looping loading animation of four ball bitmaps on a transparent SurfaceView, using a
 * background DrawThread instead of onDraw. The constructor loads the bitmaps and sets a square
 * minimum size, and onMeasure stores the center that the thread draws around. surfaceCreated
 * resets startTime and starts a new DrawThread, first signalling any earlier one to stop;
 * surfaceDestroyed stops the current one. Each frame places the balls from the time elapsed modulo
 * rotationPeriod, so the speed of the motion does not depend on the frame rate.
 */
package com.videogo.widget.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogosdk.R;

public class BallsLoadingView extends SurfaceView implements SurfaceHolder.Callback {
    //环形的环宽度
    private int ringWidth;
    //球的半径
    private int ballRadius;
    //中心xy
    private int centerX, centerY;

    //绘制球的笔
    private Paint ballPaint;

    //开始时间
    private long startTime;
    //球旋转一圈的时间
    private long rotationPeriod = 2400;

    //绘制透明时用的笔
    private Paint clearPaint;

    /**
     * One bitmap per ball, indexed by the loop in DrawThread.run; ballRadius is taken from the
     * width of the first one only.
     */
    private Bitmap[] ballBitmaps = new Bitmap[4];

    private DrawThread drawThread;

    public BallsLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallsLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ballBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_1);
        ballBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_2);
        ballBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_3);
        ballBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_4);

        //球的半径
        ballRadius = ballBitmaps[0].getWidth() / 2;

        //创建笔
        ballPaint = new Paint();
        ballPaint.setAntiAlias(true);

        //透明笔
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        //环形的环宽度
        ringWidth = Utils.dip2px(context, 15.0F);

        // The smallest side that keeps every ball inside the view: the ring width plus one ball
        // diameter. For example, a 45px ring and 40px bitmaps give 85px.
        int w = ringWidth + ballRadius * 2;
        setMinimumHeight(w);
        setMinimumWidth(w);

        //透明的
        getHolder().addCallback(this);
        // Together with the translucent format, this puts the surface above the window, so pixels
        // cleared each frame show what lies behind the view.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }


    /**
     * UNSPECIFIED and AT_MOST both get exactly the ring-plus-ball size. EXACTLY is only ever
     * raised to that size, never lowered, so the balls are not clipped. The original modes are
     * passed on to super.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int w = ringWidth + ballRadius * 2;

        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                width = w;
                break;
            case MeasureSpec.AT_MOST:
                width = w;
                break;
            case MeasureSpec.EXACTLY:
                width = Math.max(width, w);
                break;
        }

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                height = w;
                break;
            case MeasureSpec.AT_MOST:
                height = w;
                break;
            case MeasureSpec.EXACTLY:
                height = Math.max(height, w);
                break;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));

        // The draw thread reads these as the rotation center, so they stay 0 until the first
        // measure.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        //如果是它的父可视性改变则改变将此次可视性设为同父
        if (changedView == getParent()) {
            setVisibility(visibility);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The old thread only sees the cleared flag when its loop next checks it, so it can finish
        // the frame it is drawing.
        if (drawThread != null) {
            drawThread.running = false;
        }
        // Restarting the clock starts the animation again from phase zero on every new surface.
        startTime = System.currentTimeMillis();
        drawThread = new DrawThread(holder);
        drawThread.start();
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The interrupt cuts short the sleep in run, and the cleared flag ends its loop.
        if (drawThread != null) {
            drawThread.interrupt();
            drawThread.running = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        LogUtil.debugLog("BallVisibility", visibility + "    " + hashCode());
    }

    class DrawThread extends Thread {
          private SurfaceHolder holder;
          /**
           * Written from the UI thread in the surface callbacks and read on each loop here, hence
           * volatile.
           */
          volatile   boolean     running;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
            this.running = true;
        }

        @Override
        public void run() {
            super.run();

            while (running) {
                Canvas canvas = null;
                try {
                    synchronized (holder) {
                        //获取canvas
                        canvas = holder.lockCanvas();

                        // f counts the quarter-periods elapsed in the current period, in [0, 4).
                        // Example: 900 ms elapsed with a 2400 ms period gives f = 900*4/2400 =
                        // 1.5, so the canvas turns 90° and s = 0.5 puts x at centerX. Each ball
                        // therefore slides along one side of a square of side ringWidth, at y =
                        // centerY - ringWidth/2. The canvas then jumps a further 90° at each
                        // quarter, and the four balls sit 90° apart.
                        if (canvas != null) {
                            //透明化画布
                            canvas.drawPaint(clearPaint);

                            //存储画布
                            canvas.save();

                            //计算从开始时间到现在的旋转百分比
                            float f = (((System.currentTimeMillis() - startTime) % rotationPeriod) * 4) / (float) rotationPeriod;
                            //计算画布需要旋转的角度
                            float rotate = 90 * (int) f;
                            //旋转画布
                            canvas.rotate(rotate, centerX, centerY);

                            //正常移动的百分比(需要去掉已转换的角度)
                            float s = f - (int) f;
                            //计算正常移动的距离
                            float x = s * ringWidth - ringWidth / 2;
                            //计算正常移动后x坐标
                            x = centerX + x;
                            //计算正常移动后的y坐标
                            float y = centerY - ringWidth / 2;

                            //绘制四个球
                            for (int i = 0; i < 4; i++) {
                                //保存画布
                                canvas.save();
                                // At this point ball i is under a total rotation of rotate + 90*i.
                                // Rotating back by the same angle around the ball's own center
                                // draws each bitmap upright while its position still turns.
                                canvas.rotate(-rotate - 90 * i, x, y);
                                canvas.drawBitmap(ballBitmaps[i], x - ballRadius, y - ballRadius, ballPaint);
                                //恢复画布
                                canvas.restore();

                                //旋转到下个位置
                                canvas.rotate(90, centerX, centerY);
                            }

                            //恢复画布
                            canvas.restore();

                            // The sleep happens while the canvas is still locked, so each frame is
                            // posted about 10 ms after it is drawn. The sleep is also the only
                            // throttle on the loop.
                            sleep(10);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including the InterruptedException from sleep, is printed,
                    // and the loop goes on while running is true.
                    e.printStackTrace();
                } finally {
                    //提交修改过的显示内容
                    if (canvas != null) {
                        // Every canvas that was locked is posted here, even after an exception, so
                        // the surface does not stay locked.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
