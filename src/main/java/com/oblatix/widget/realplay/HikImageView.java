/*
 * Draws a view that paints a horizontal progress fill over its background and centres one or more
 * lines of text on top, while progress is below max. Colours, text, text size, max and starting
 * progress come from styled attributes at construction; setProgress and setText just store a value
 * and redraw. The first touch while not generated marks the view as generated and calls the start
 * listener instead of normal touch handling.
 */
package com.oblatix.widget.realplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class HikImageView extends ImageView {
	/**
	 * Last size from onSizeChanged; onDraw uses it for the fill width and text centring, so both
	 * are zero before layout.
	 */
	private int	 width, height;

	private String text;

	private int mBackgroundColor;

	private int mFrontColor;

	private float mTextSize;

	private int mVdhTextColor;

	private int max;
	private int progress;

	private Paint mPaint;
	
	private static final String TAG = "HikImageView";
	/**
	 * 是否已开启预览
	 */
	private boolean isGenerate = false;
	private OnStartListener onStartListener;

	public HikImageView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		
		// Attributes are read by index, so the order must match the vdh_layout declaration: front
		// colour, background, text, text size, max, progress, text colour.
		SkinTypedArray typedArray = SkinTypedArray.obtainStyledAttributes(context, attrs, R.styleable.vdh_layout);
		mFrontColor = typedArray.getColor(0, 0);
		mBackgroundColor = typedArray.getColor(1, 0);
		text = typedArray.getString(2);
		max = typedArray.getInt(4, 100);
		progress = typedArray.getInt(5, 0);
		mVdhTextColor = typedArray.getColor(6, 0);
		// Falls back to 1 pixel when the attribute is unset.
		mTextSize = typedArray.getDimension(3, 1);
		typedArray.recycle();
		setBackgroundColor(mBackgroundColor);
		
		mPaint = new Paint();
		
		mPaint.setTextSize(mTextSize);
		
		
	}

	public HikImageView(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}

	public HikImageView(Context context){
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		LogUtil.debugLog(TAG,"onSizeChanged width:"+width+", height:"+height);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// if max=100,progress =0~100
		if(progress < max){
			// total lenght(width) * (progress/max)
			int fillWidth = width * progress / max;
			mPaint.setColor(mFrontColor);
			canvas.drawRect(0, 0, fillWidth, this.getBottom(), mPaint);
			mPaint.setColor(mVdhTextColor);
			Rect rect = new Rect();
			String[] strings = text == null ? new String[0] : text.split("\\n");
			if (strings != null && strings.length > 0)
			{
				for (int i = 0; i < strings.length; i++)
				{
					mPaint.getTextBounds(strings[i], 0, strings[i].length(), rect);
					float baseY = (height - rect.height() * strings.length) / 2 + rect.height() + (rect.height() + Utils.dip2px(this.getContext(), 5.0f)) * i;
					LogUtil.debugLog(TAG,"onDraw HikImageView:"+strings[i]);
					canvas.drawText(strings[i], (width- rect.width()) / 2, baseY, mPaint);
					
				}
			}
		}
	}
	
	public void resetBackgroundColor(){
		setBackgroundColor(mBackgroundColor);
		invalidate();
	}
	
	public void setProgress(int progress){
		this.progress = progress;
		invalidate();
	}
	
	public void setText(CharSequence text) {
		this.text = text.toString();
		invalidate();
	}
	
	public int getProgress(){
		return progress;
	}
	
	public int getMax(){
		return max;
	}
	/**
	 * 设置预览状态
	 */
	public void setGenerate(boolean isGenerate) {
		this.isGenerate = isGenerate;
	}

	public boolean isGenerate() {
		return isGenerate;
	}

	/**
	 * Returns true when the start listener is called, consuming the event; after that the view
	 * handles touches normally until setGenerate(false).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		if (!isGenerate) {
			if (onStartListener != null) {
				// Set before the listener call so later events of the same gesture go to normal
				// handling instead of firing it again.
				isGenerate = true;
				onStartListener.onStartListener();
			} else {
				b = super.onTouchEvent(event);
			}
		} else {
			b = super.onTouchEvent(event);
		}
		return b;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public interface OnStartListener {
		void onStartListener();
	}
}
