/*
 * An ImageView whose drawing step catches any exception thrown while drawing. It prints the stack
 * trace and writes a debug log entry instead of letting the error reach the caller.
 */
package com.oblatix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.videogo.util.LogUtil;

@SuppressLint("AppCompatCustomView")
public class CloudImageView extends ImageView {

    private static final String TAG = CloudImageView.class.getName();

    public CloudImageView(Context context) {
        this(context, null);
    }

    public CloudImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制出错（如位图已回收）时不崩溃，只记录日志
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            // The same message is logged whatever exception was caught.
            LogUtil.debugLog(TAG, "onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
