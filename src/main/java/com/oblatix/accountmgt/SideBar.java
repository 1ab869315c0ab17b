/*
 * Draws a vertical A–Z index strip and uses it to jump a ListView to a letter. Touching or
 * dragging maps the y position to one of 26 letters, shows that letter in a separate TextView, and
 * asks the list's adapter, used as a SectionIndexer, for the row to select. Lifting the finger
 * hides the letter. setListView and setTextView supply the list and the popup.
 */
package com.oblatix.accountmgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblatix.R;

public class SideBar extends View {
	
	private ListView list;
	private char [] indexLetters;
	private int index_size;
	private TextView mDialogText;
	/**
	 * Taken from the list's adapter, which must implement SectionIndexer; it is read again on
	 * touch if it was null when setListView ran.
	 */
	private SectionIndexer sectionIndexter = null;
	private Paint paint;
	private Rect rect;
	
	public SideBar(Context context) {
		super(context);
		
		init();
	}
	
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		// 侧栏A-Z字符
        indexLetters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z' };
        index_size = indexLetters.length;
		
        // 画笔
		paint = new Paint();
		paint.setColor(0xfff1f2f3);   // 浅灰色
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sideBarTextSize));
		paint.setTextAlign(Paint.Align.CENTER);
		
		rect = new Rect();   // 文字区域
	}

    /**
     * Must be called, together with setTextView, before the first touch, because onTouchEvent uses
     * both without null checks.
     */
    public void setListView( ListView list ) {
    	this.list = list;
    	sectionIndexter = (SectionIndexer)list.getAdapter();
    }
    
    public void setTextView( TextView mDialogText ) {
    	this.mDialogText = mDialogText;
    }
    
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
    	super.onTouchEvent( event );

    	// Divides the height into 26 equal slots. For example, a height of 520 gives slots of 20,
    	// so y=45 selects index 2, 'C'. Float division is used, matching the slots drawn in
    	// onDraw. Touches outside the view are clamped to the first or last
    	// letter.
    	int i = (int)( event.getY() / ( (float) getMeasuredHeight() / index_size ) );
    	if( i >= indexLetters.length ) {
    		i = indexLetters.length - 1; 
    	} else if( i < 0 ){
    		i = 0;
    	}
    
    	// Down and move events show the letter and scroll the list; up, cancel and any other
    	// action hide the popup.
    	if( event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
    		mDialogText.setVisibility(View.VISIBLE);
    		mDialogText.setText(""+indexLetters[i]);
    		if( sectionIndexter == null ) {
    			sectionIndexter = (SectionIndexer)list.getAdapter();
    		}
    		// The char is widened to its code, for example 'C' becomes 67, so the adapter must
    		// treat sections as letter codes. A result of -1 leaves the list where it is but keeps
    		// the letter visible.
    		int position = sectionIndexter.getPositionForSection(indexLetters[i]);
    		if( position == -1 ) {
    			return true;
    		}
    		list.setSelection( position );
    	} else {
    		mDialogText.setVisibility( View.INVISIBLE );
    	}
    	
    	// Consuming every event keeps the later move and up events of the gesture coming to this
    	// view.
    	return true;
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	// Integer division happens before the float conversion, so a width of 101 gives a centre
    	// of 50.
    	float widthCenter = getMeasuredWidth() / 2;
    	// Float division here, as in onTouchEvent, so the letters spread evenly over the full
    	// height.
    	float pointYUnit = (float) getMeasuredHeight() / index_size;
    	for(int i = 0; i < indexLetters.length; i++) {
    		String text = String.valueOf( indexLetters[i] );
    		paint.getTextBounds(text, 0, text.length(), rect);
    		float pointY = i * pointYUnit + pointYUnit / 2;
    		// drawText takes a baseline, so half the text height is added to the slot centre. With
    		// slots of 20 and a 14-pixel glyph, 'A' gets baseline 10 + 7 = 17.
    		canvas.drawText(text, widthCenter, (int)(rect.height()/2+pointY), paint );
    	}
    	super.onDraw(canvas);
    }
    
}
