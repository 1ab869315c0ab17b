/*
 * A FrameLayout that carries an integer screen index. The index is read from the screenIndex
 * styleable attribute when the layout is inflated from XML, and can be changed later through its
 * setter.
 */
package com.oblatix.widget.realplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;

public class ScreenFrameLayout extends FrameLayout {

	private int screenIndex;

	/**
	 * This constructor skips init, so the index stays 0 until it is set.
	 */
	public ScreenFrameLayout(Context context) {
		super(context);
	}

	public ScreenFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ScreenFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	@SuppressLint("NewApi")
	public ScreenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}
	
	private void init(AttributeSet attrs){
		SkinTypedArray skinTypedArray = SkinTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.screenIndex);
		// Reads the first attribute of the styleable array, defaulting to 0, and recycles the
		// array straight after.
		screenIndex = skinTypedArray.getInt(0, 0);
		skinTypedArray.recycle();
	}

	public int getScreenIndex() {
		return screenIndex;
	}

	public void setScreenIndex(int screenIndex) {
		this.screenIndex = screenIndex;
	}
}
