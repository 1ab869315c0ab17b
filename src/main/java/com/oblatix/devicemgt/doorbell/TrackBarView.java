/*
 * Draws a row of mSum equal bars with a round thumb and a step number above it, and maps touch
 * positions to an integer step from 0 to mSum. onSizeChanged derives the bar width from the view
 * width. setCurrentSite and adjustSite turn a step into the thumb offset mBitMove. draw fills the
 * bars left of that offset and labels the thumb. On release, the snapped step goes to the
 * OnGetSiteClickListener.
 */
package com.oblatix.devicemgt.doorbell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.util.LogUtil;

public class TrackBarView extends View {

    /**
     * Width of one bar; it stays zero until onSizeChanged computes it from the view width.
     */
    private int mRectWidth = 0;

    private int mSpaceWidth = 2;
    //height of each bar
    private int mRectHeight;
    //横线数量
    private int mSum;
    //横线距离左右边
    private int interval = 30;
    //text height + 5dp space
    private int mTextSpace;
    //text bounds
    private Rect mTextRect;

    private Bitmap mBitmap;

    private Paint mRectPaint = null;
    private Paint mTextPaint = null;
    private Paint mRedPaint = null;
    private Context mContext;

    private OnGetSiteClickListener onGetSiteClickListener;
    /**
     * Thumb offset in pixels, measured without the left margin. Touch moves set it, and adjustSite
     * and setCurrentSite snap it to a step.
     */
    private float mBitMove = 0f;
    private float mEventX;


    public interface OnGetSiteClickListener {
        void onGetSiteClick(int site);
    }

    public TrackBarView(Context context) {
        super(context);
    }

    public TrackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TrackBarView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attribute) {
        mContext = context;

        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setColor(getContext().getResources().getColor(R.color.c16));

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);

        mRedPaint = new Paint();
        mRedPaint.setStyle(Paint.Style.FILL);
        mRedPaint.setColor(getContext().getResources().getColor(R.color.c1));
        mRedPaint.setAntiAlias(true);

        // The icon is rescaled to 20 by 20 dp. Only its size is used afterwards: for the thumb
        // radius and center, the bar position and the wrapped height.
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.track_sliding_icon);

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int newWidth = dp2px(getContext(), 20);
        int newHeight = dp2px(getContext(), 20);
        Matrix matrix = new Matrix();
        matrix.postScale((float)newWidth/width, (float)newHeight/height);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);


        mTextRect = new Rect();
        mTextPaint.setTextSize(sp2px(getContext(), 20));

        mTextPaint.getTextBounds("10", 0, 2, mTextRect);
        // The height of "10" at 20sp plus 5dp, used to push the bars and thumb below the label.
        mTextSpace = mTextRect.height()+dp2px(getContext(), 5);
        SkinTypedArray typedArray = SkinTypedArray.obtainStyledAttributes(mContext, attribute,R.styleable.trackBar);
        mRectHeight = 10;

        // The bar count comes from the trackBar styleable's first attribute and defaults to 1.
        mSum = typedArray.getInteger(0, 1);
    }



    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }


    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before the int cast to round to nearest, while dp2px truncates.
        return (int) (spValue * fontScale + 0.5f);
    }


    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        for (int i = 0; i < mSum; i++) {
            // Bar i runs from interval + i*mRectWidth + (i+1)*mSpaceWidth to that plus mRectWidth.
            // With a bar width of 91, bar 2 spans 218 to 309. It is centered vertically on the
            // thumb's center line below the text.
            Rect middleRect = new Rect(mRectWidth * i + mSpaceWidth * (i + 1) + interval,
                    mBitmap.getHeight() / 2 - mRectHeight / 2+mTextSpace,
                    mRectWidth * (i + 1) + mSpaceWidth * (i + 1) + interval,
                    mRectHeight + mBitmap.getHeight() / 2 - mRectHeight / 2+mTextSpace);
            canvas.drawRect(middleRect, mRectPaint);

            // Bar i turns red once mBitMove passes i+1 bar pitches. With a pitch of 93 and
            // mBitMove 280 (step 3), bars 0 to 2 are red and bar 3 is not.
            if (mBitMove > (mSpaceWidth + mRectWidth) * (i + 1)) {
                canvas.drawRect(middleRect, mRedPaint);
            } else if (mBitMove > mSpaceWidth * (i + 1) + mRectWidth) {

            } else {
                // While the thumb is within the first pitch, the first bar is filled only up to
                // the thumb.
                if (i == 0 && mBitMove <= mSpaceWidth + mRectWidth) {
                    Rect rect = new Rect(mSpaceWidth + interval,
                            mBitmap.getHeight() / 2 - mRectHeight / 2 +mTextSpace,
                            (int) mBitMove + interval,
                            mRectHeight + mBitmap.getHeight() / 2 - mRectHeight / 2+mTextSpace);
                    canvas.drawRect(rect, mRedPaint);
                }

            }
        }
        // adjustSite snaps mBitMove to the nearest step here, so the label and thumb drawn after
        // it use the snapped offset.
        String text=adjustSite(mBitMove)+"";
        mTextPaint.getTextBounds(text, 0, text.length(), mTextRect);
        canvas.drawText(text, mBitMove + mBitmap.getWidth() / 2-mTextRect.width()/2, (float) mTextRect.height(), mTextPaint);
       canvas.drawCircle( mBitMove+mBitmap.getWidth() / 2, mBitmap.getWidth() / 2+mTextSpace, mBitmap.getWidth() / 2, mRedPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mEventX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // During a move the thumb follows the finger without snapping.
                mBitMove = (int) event.getX();
                LogUtil.errorLog("move", "move" + mBitMove);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.errorLog("move", "up" + mBitMove);
                // The release x is snapped to a step, the thumb moves there and the step goes to
                // the listener.
                int site = adjustSite(mEventX);
                if (onGetSiteClickListener != null) {
                    onGetSiteClickListener.onGetSiteClick(site);
                }
                break;

        }
        // Returning true for every action keeps the later MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 矫正滚动条， 设置到指定坐标
     * @param mMovie 响应事件的X坐标
     */
    public int adjustSite(float mMovie) {
        // Step 0 covers x up to mSpaceWidth + mRectWidth/2, and each middle step covers one pitch
        // after that. The last step covers the rest. With a bar width of 91 and 10 bars: x ≤ 47
        // gives 0, 47 to 140 gives 1, and x ≥ 884 gives 10. At a shared boundary the lower step
        // wins, because it is checked first. If no range matches, 0 is returned without moving the
        // thumb.
        for (int site = 0; site <= mSum; site++) {
            if (site == 0) {
                if (mMovie <= mSpaceWidth + mRectWidth / 2) {
                    mBitMove = mSpaceWidth / 2;
                    invalidate();
                    return site;
                }
            } else if (site == mSum) {
                if (mMovie >= mSpaceWidth * mSum + mRectWidth * (mSum - 1) + mRectWidth / 2) {
                    mBitMove = mSpaceWidth * (mSum + 1) + mRectWidth * mSum;
                    invalidate();
                    return site;
                }
            } else {
                if ((mMovie >= mSpaceWidth + mRectWidth / 2 + (site - 1) * (mRectWidth + mSpaceWidth))
                        && (mMovie <= mSpaceWidth * 2 + mRectWidth * 3 / 2 + (site - 1) * (mRectWidth + mSpaceWidth))) {
                    mBitMove = mSpaceWidth * 3 / 2 + mRectWidth + (mSpaceWidth + mRectWidth) * (site - 1);
                    invalidate();
                    return site;
                }
            }

        }
        return 0;
    }

    public void setCurrentSite(int site) {
        // Steps outside 0..mSum are ignored.
        if (site > mSum || site < 0) {
            return;
        }
        // Uses the same offsets as adjustSite. With bars of 91 and 10 steps: step 0 gives 1, step
        // 3 gives 3 + 91 + 93*2 = 280, and step 10 gives 2*11 + 910 = 932.
        if (site == 0) {
            mBitMove = mSpaceWidth / 2;
        } else if (site == mSum) {
            mBitMove = mSpaceWidth * (mSum + 1) + mRectWidth * mSum;
        } else {
            mBitMove = mSpaceWidth * 3 / 2 + mRectWidth + (mSpaceWidth + mRectWidth) * (site - 1);
        }
        LogUtil.debugLog("wawa",""+mBitMove);

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w;
        // Example: width 1000 and 10 bars give (1000 - 60 - 22)/10 = 91 by integer division.
        // Before this runs the bar width is 0, so setCurrentSite would compute offsets from
        // zero-width bars.
        mRectWidth = (width - interval * 2 - (mSum + 1) * mSpaceWidth) / mSum;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;

        // Measure Width
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // Width takes the spec size in every mode; height wraps to thumb plus text space only
        // under AT_MOST.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        }  else {
            width = widthSpecSize;

        }


        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = mBitmap.getHeight()+mTextSpace;
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        }  else {
            height = heightSpecSize;
        }
        setMeasuredDimension(width, height);
    }


    public void setOnGetSiteClickListener(OnGetSiteClickListener listener) {
        onGetSiteClickListener = listener;
    }
}
