/*
 * Lays out ScreenFrameLayout children in one of two ways: as a single frame that fills the
 * computed area, or as a grid of half-size cells placed by each child's screen index. In the grid,
 * a child can be dragged to swap places with the window it overlaps most, or dragged above the top
 * edge to be deleted. Sizes come from the display metrics, the orientation and bar heights set by
 * the caller, and the fisheye mode, and layout passes also resize each child's inner overlay
 * views. Grid touches go through OblatixOnTouchListener, which moves the child on ACTION_MOVE and
 * calls swapScreen on release, and also feed a GestureDetector that handles tap selection and
 * double-tap mode switching. The selected index, the map of home rectangles and the isDrag/isMove
 * flags are shared by these paths, and events are reported through OnOblatixDragListener.
 */
package com.oblatix.widget.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OblatixFrameLayout extends FrameLayout {

	//默认模式
	private int defaultMode = 1;
	//边界距离
	private static final int SCOLL_MIN_DISTANCE = 200;
	//删除距离
	private static final int DELETE_DISTANCE = 30;
	//单屏模式
	public static final int SINGLE_MODE = 1;
	//多屏模式
	public static final int MULTI_MODE = 2;
	//FEC普通模式
	public static final int FEC_NORMAL_MODE = 3;
	//FEC云台模式
	public static final int FEC_PTZ_MODE = 4;
	//鱼眼非FEC模式(原始图像模式)
	public static final int FEC_NONE_MODE = 5;
	//触摸起点
	private float startX,startY;
	/**
	 * Index of the selected window. It is matched against each child's getScreenIndex(), not
	 * against child order, and snapScreen moves it when a drag swaps indices.
	 */
	private int screenIndex;
	/**
	 * Receives drag, tap and delete events. Several call sites check it for null, but
	 * onSingleTapConfirmed and onDoubleTap call it directly.
	 */
	private OnOblatixDragListener dragListener;

	/**
	 * One shared instance is attached to every grid child in multi mode. It is detached in single
	 * mode and in FEC_PTZ_MODE.
	 */
	private OblatixOnTouchListener realPlayFrameOnTouchListener;
	/**
	 * Built in init around mOblatixGestureDetector, and fed every event that reaches the touch
	 * listener.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Holds the child currently being touched, which the touch listener sets before each event
	 * reaches the GestureDetector.
	 */
	private OblatixGestureDetector  mOblatixGestureDetector;
	//图片宽高
	private int itemWidth,itemHeight;
	//位置
	private HashMap<String, RectF> frameMap = new HashMap<String, RectF>();
	/**
	 * Set on the first move of a drag so OnStartDragListener fires once per drag. swapScreen
	 * clears it.
	 */
	private boolean isDrag = false;
	/**
	 * Records whether the dragged window was the selected one when the drag began, so snapScreen
	 * knows whether the selection follows the dragged window.
	 */
	private boolean isDragSelectScreen = false;
	/**
	 * While true, onOblatixLayout returns at once, so a layout pass during a drag does not snap
	 * the moving child back to its cell. Both this flag and isDrag are set only when a listener is
	 * registered.
	 */
	private boolean isMove = false;
	//是否能切换窗口
	private boolean windowModeSwitchable = true;
	//屏幕方向，1竖屏，2是横屏
	private int  mOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Both fields hold color resource ids, not color values; setSelectView resolves them with
	 * getColor.
	 */
	private int selectFrameColor = R.color.preview_select_surface_color;
	private int unSelectFrameColor = R.color.preview_surface_color;

	/**
	 * Starts at FEC_NONE_MODE. It decides the surface shape in single mode and the height source
	 * in portrait, and FEC_PTZ_MODE turns off dragging, the frame map and selection.
	 */
	private int  fecMode = FEC_NONE_MODE;
	/**
	 * Height reserved below the frames in portrait for FEC layouts. It is subtracted from the
	 * content height and read only on the next layout pass.
	 */
	private int verticalOperationHeight = 0;
	/**
	 * Subtracted from the display height in landscape, and in portrait when no Activity window is
	 * available.
	 */
	private int statusBarHeight = 0;
	/**
	 * horizontalMode and verticalMode only change the FEC_NORMAL_MODE surface shape in single
	 * mode, choosing between a square surface and a full-frame one.
	 */
	private boolean horizontalMode = false;
	private boolean verticalMode = false;

	/**
	 * Pairs a window index with the area it overlaps with the dragged window, so snapScreen can
	 * pick the largest overlap.
	 */
	class ScreenInfo{

		private int screenIndex;
		private float area;

		public ScreenInfo(int screenIndex, float area) {
			super();
			this.screenIndex = screenIndex;
			this.area = area;
		}
		public int getScreenIndex() {
			return screenIndex;
		}
		public void setScreenIndex(int screenIndex) {
			this.screenIndex = screenIndex;
		}
		public float getArea() {
			return area;
		}
		public void setArea(float area) {
			this.area = area;
		}
	}
	
	/**
	 * Touch handler for grid children: it tracks raw-screen deltas to move the child, swaps or
	 * deletes on release, and passes every event to the GestureDetector.
	 */
	class OblatixOnTouchListener implements OnTouchListener{

		public OblatixOnTouchListener(){
			
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The cast assumes the listener is only attached to ScreenFrameLayout children, as
			// onOblatixLayout does.
			final ScreenFrameLayout frameLayout = (ScreenFrameLayout) v;
			mOblatixGestureDetector.setmScreenFrameLayout(frameLayout);
		    switch(event.getAction()){
		    // Raw coordinates are used because the child moves under the finger, so view-relative
		    // coordinates would shift on every step. Example: start at 100 and move to 112.5 gives
		    // dx 12.5; start then becomes 112.5, so the next delta is measured from there.
		    case MotionEvent.ACTION_MOVE:
		    	float dx = event.getRawX() - startX;
		    	float dy = event.getRawY() - startY;
		    	moveEvent(dx,dy,frameLayout);
				startX = event.getRawX();
				startY = event.getRawY();
		         break;    
		    case MotionEvent.ACTION_DOWN: 
		    	startX = event.getRawX();
				startY = event.getRawY();
		         break; 
		    // Cancel is handled like release, so an interrupted drag still clears the drag flags
		    // and relayouts the grid.
		    case MotionEvent.ACTION_CANCEL: 
		    case MotionEvent.ACTION_UP:
		    	swapScreen(frameLayout);
		    	 break;
		    default:
				break;
		    } 
			// If this returns false on ACTION_DOWN, Android falls back to the child's own
			// onTouchEvent. The child is made clickable in multi mode, so it still takes the
			// gesture and later events keep arriving here.
			return mGestureDetector.onTouchEvent(event);
		}
		
	}

	class OblatixGestureDetector extends GestureDetector.SimpleOnGestureListener{
        
        private ScreenFrameLayout mScreenFrameLayout;

		public OblatixGestureDetector(){
        	
        }
        
		public void setmScreenFrameLayout(ScreenFrameLayout mScreenFrameLayout) {
			this.mScreenFrameLayout = mScreenFrameLayout;
		}

		/**
		 * Raises the touched window above its siblings so it draws on top while dragged, then
		 * reports the touch. Returning false leaves consumption to the clickable child.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			mScreenFrameLayout.bringToFront();
			if(dragListener != null){
				dragListener.OnDragTouchListener();
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
			public void onLongPress(MotionEvent e) {

			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		/**
		 * fromIndex captures the selection before setSelectView replaces it, so the listener gets
		 * the previously selected index, not the tapped one.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int fromIndex = screenIndex;
			setSelectView(mScreenFrameLayout.getScreenIndex());
			dragListener.OnItemDragClickListener(fromIndex);
			return super.onSingleTapConfirmed(e);
		}

		/**
		 * When switching is disabled, the double tap only falls through to the default handling.
		 * Otherwise it selects the tapped window and asks the listener to switch modes for that
		 * index.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(!windowModeSwitchable){//不能单双屏切换
				return super.onDoubleTap(e);
			}
			setSelectView(mScreenFrameLayout.getScreenIndex());
			dragListener.OnDoubleDragListener(mScreenFrameLayout.getScreenIndex());
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}
	}
	
	/**
	 * Selects the window at a fixed position on click. The position is bound when the listener is
	 * created.
	 */
	class OblatixOnClickListener implements OnClickListener{
        
		private int position;

		public OblatixOnClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			setSelectView(position);
		}
		
	}

	public OblatixFrameLayout(Context context) {
		super(context);
		init();
	}

	public OblatixFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OblatixFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Needs API 21 for the four-argument FrameLayout constructor, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public OblatixFrameLayout(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}
	//横竖屏
	public void setmOrientation(int mOrientation) {
		this.mOrientation = mOrientation;
	}

	/**
	 * All constructors call this. The GestureDetector is given its listener here so the touch
	 * listener can forward events to it.
	 */
	private void init(){
		mOblatixGestureDetector = new OblatixGestureDetector();
		mGestureDetector = new GestureDetector(mOblatixGestureDetector);
		realPlayFrameOnTouchListener = new OblatixOnTouchListener();
	}
	
	/**
	 * The bounds passed in are ignored. Children are placed from display metrics in
	 * onOblatixLayout, not from this view's own bounds.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		onOblatixLayout();
	}

	/**
	 * Computes the frame size, sets layout params on this view and its parent, then places each
	 * visible child and sizes its inner views. The param classes assume this view sits in a
	 * RelativeLayout whose parent is a LinearLayout.
	 */
	public void onOblatixLayout(){
		if(isMove){//在移动
			return;
		}
		if(defaultMode == SINGLE_MODE){
			int count = getChildCount();
			// A new DisplayMetrics starts with zero sizes, so the metrics are always filled from
			// the Activity's display or, for other contexts, replaced by the resources' metrics.
			DisplayMetrics dm = new DisplayMetrics();
			int width = 0;
			if(dm.widthPixels <= 0 || dm.heightPixels <=0){
				if(getContext() instanceof Activity){
					((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
				}else{
					dm = getContext().getResources().getDisplayMetrics();
				}
			}
			itemWidth = dm.widthPixels;
			// Portrait default is 16:9. Example: width 1080 gives 1080 * 0.5625 = 607.5, cast to
			// 607.
			itemHeight = ((int)(itemWidth * 0.5625));
			//横屏
			if(mOrientation != Configuration.ORIENTATION_PORTRAIT){//横屏
				itemHeight = dm.heightPixels - statusBarHeight;
				itemWidth = dm.widthPixels;
			}else{//竖屏
				// In portrait FEC_NORMAL_MODE, the frame takes the full content height minus the
				// operation area instead of the 16:9 height.
				if(fecMode == FEC_NORMAL_MODE){
					if(getContext() instanceof Activity){
						Rect rect = new Rect();
						Window window = ((Activity)getContext()).getWindow();
						View v = window.findViewById(Window.ID_ANDROID_CONTENT);
						v.getDrawingRect(rect);
						itemHeight = rect.height() - verticalOperationHeight;
					}else{
						itemHeight = dm.heightPixels - statusBarHeight - verticalOperationHeight;
					}
				}
			}
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
			setLayoutParams(mLayoutParams);
			View parent = ((View)getParent());
			LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
			parent.setLayoutParams(parentLayoutParams);


			// Home rectangles are rebuilt on every pass, so swapScreen always compares a drag
			// against the latest cell of each index.
			frameMap.clear();
			// Every visible child fills the whole frame. setDefaultMode hides all but the selected
			// child, so normally only one is placed.
			for (int i = 0; i < count; i++){
				ScreenFrameLayout child = ((ScreenFrameLayout)getChildAt(i));
				if(child.getVisibility() == View.GONE){
					continue;
				}
				int left = 0;
				int height = itemHeight;
				width = itemWidth;
				// The shorter side, used for the square fisheye surface. Example: portrait 1080 x
				// 1500 gives a 1080 x 1080 surface.
				int tempWidth = itemWidth > itemHeight ? itemHeight : itemWidth;
				int right = width;
				frameMap.put(String.valueOf(child.getScreenIndex()), new RectF(left, 0, right, height));
				child.layout(left, 0, right, height);
				//横屏设置
				if(mOrientation != Configuration.ORIENTATION_PORTRAIT){//横屏
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.itemWidth,this.itemHeight);
					setLayoutParams(layoutParams);
					child.layout(0, 0,itemWidth,itemHeight);
				}else{
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
					setLayoutParams(layoutParams);
					child.layout(0, 0,width,height);
				}
				child.setPadding(2, 2, 2, 2);
				SurfaceView surfaceView = (SurfaceView)child.findViewById(R.id.surface_view);
				FrameLayout singlePrevViewOpLy = (FrameLayout) child.findViewById(R.id.single_preview_operate);
				LinearLayout surfaceLayout = (LinearLayout) child.findViewById(R.id.surface_layout);
				// In single mode the surface is tagged with position 0 whatever the child's screen
				// index is.
				surfaceView.setTag(R.id.tag_key_position, 0);
				// If the surface container already matches the frame, only the surface view is
				// resized, and only when its size differs. Otherwise every overlay layer is
				// resized to the child's new bounds.
				if(surfaceLayout.getWidth() == itemWidth && surfaceLayout.getHeight() == itemHeight){
					if(fecMode == FEC_NORMAL_MODE && !horizontalMode && !verticalMode && (surfaceView.getWidth() != tempWidth || surfaceView.getHeight() != tempWidth)){
						LinearLayout.LayoutParams surFaceLayoutParams = new LinearLayout.LayoutParams(tempWidth,tempWidth);
						surfaceView.setLayoutParams(surFaceLayoutParams);
					}else if(fecMode != FEC_NORMAL_MODE && (surfaceView.getWidth() != itemWidth || surfaceView.getHeight() != itemHeight)){
						LinearLayout.LayoutParams surFaceLayoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
						surfaceView.setLayoutParams(surFaceLayoutParams);
					}
				}else{
					// child.getWidth() already reflects the child.layout call above, so these
					// params match the bounds just assigned.
					FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					surfaceLayout.setLayoutParams(surfaceLayoutParams);
					FrameLayout.LayoutParams singlePrevViewOpLyLayoutParams = new FrameLayout.LayoutParams(itemWidth,itemHeight);
					singlePrevViewOpLy.setLayoutParams(singlePrevViewOpLyLayoutParams);

					//设置limit大小
					LinearLayout limitLayout = (LinearLayout) child.findViewById(R.id.limit_layout);
					FrameLayout.LayoutParams limitLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					limitLayout.setLayoutParams(limitLayoutParams);
					//设置page大小
					FrameLayout pageLayout = (FrameLayout) child.findViewById(R.id.realplay_pages_gallery_ly);
					FrameLayout.LayoutParams pagesLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					pageLayout.setLayoutParams(pagesLayoutParams);

					//设备休眠
					View deviceSip = child.findViewById(R.id.device_sleep_lly);
					FrameLayout.LayoutParams deviceSipLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					deviceSip.setLayoutParams(deviceSipLayoutParams);
					//ptz布局
					View ptzLayout = child.findViewById(R.id.ptz_direction_layout);
					FrameLayout.LayoutParams ptzLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					ptzLayout.setLayoutParams(ptzLayoutParams);
					//设置realplay_control
					LinearLayout realplayControl = (LinearLayout) child.findViewById(R.id.realplay_control);
					FrameLayout.LayoutParams realplayControlLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					realplayControl.setLayoutParams(realplayControlLayoutParams);
					//loading
					LinearLayout loading = (LinearLayout) child.findViewById(R.id.realplay_loading_pb_ly);
					FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					loadingLayoutParams.gravity = Gravity.CENTER;
					loading.setLayoutParams(loadingLayoutParams);
					// Given the first check, the last group reduces to !verticalMode. The surface
					// is square in FEC_NORMAL_MODE unless horizontal mode applies in landscape or
					// vertical mode is on, and it fills the frame otherwise.
					if(fecMode == FEC_NORMAL_MODE && (!horizontalMode || mOrientation != Configuration.ORIENTATION_LANDSCAPE) && (fecMode != FEC_NORMAL_MODE || !verticalMode)){
						LinearLayout.LayoutParams surFaceLayoutParams = new LinearLayout.LayoutParams(tempWidth,tempWidth);
						surfaceView.setLayoutParams(surFaceLayoutParams);
					}else{
						LinearLayout.LayoutParams surFaceLayoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
						surfaceView.setLayoutParams(surFaceLayoutParams);
					}
				}
				// Single mode turns off click and touch handling, so the lone window cannot be
				// dragged or tapped through this layout.
				child.setClickable(false);
				child.setLongClickable(false);
				child.setOnTouchListener(null);
			}
		
		}else{
			//画两排,1.2x2;3.....
			int count = getChildCount();
			DisplayMetrics dm = new DisplayMetrics();
			// As in the single branch, the new metrics are always filled from the display or the
			// resources.
			if(dm.widthPixels <= 0 || dm.heightPixels <=0){
				if(getContext() instanceof Activity){
					((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
				}else{
					dm = getContext().getResources().getDisplayMetrics();
				}
			}
			itemWidth = dm.widthPixels;
			itemHeight = ((int)(dm.widthPixels * 0.5625));
			//横屏
			if(mOrientation != Configuration.ORIENTATION_PORTRAIT){//横屏
				itemHeight = dm.heightPixels - statusBarHeight;
				itemWidth = dm.widthPixels;
			}else{//竖屏
				// In portrait, any mode other than FEC_NONE_MODE takes the content height minus
				// the operation area.
				if(fecMode != FEC_NONE_MODE){
					if(getContext() instanceof Activity){
						Rect rect = new Rect();
						Window window = ((Activity)getContext()).getWindow();
						View v = window.findViewById(Window.ID_ANDROID_CONTENT);
						v.getDrawingRect(rect);
						itemHeight = rect.height() - verticalOperationHeight;
					}else{
						itemHeight = dm.heightPixels - statusBarHeight - verticalOperationHeight;
					}
				}
			}
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
			setLayoutParams(mLayoutParams);
			View parent = ((View)getParent());
			LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
			parent.setLayoutParams(parentLayoutParams);

			// Halving after the outer params are set makes itemWidth/itemHeight the cell size,
			// which moveEvent also uses for the dragged child. Example: 1080 x 607 becomes 540 x
			// 303.
			itemWidth = itemWidth/2;
			itemHeight = itemHeight/2;
			frameMap.clear();
			for (int i = 0; i < count; i++){
				ScreenFrameLayout child = ((ScreenFrameLayout)getChildAt(i));
				if(child.getVisibility() == View.GONE){
					continue;
				}
				// Cells are placed by screen index: even indices go in the left column and index/2
				// is the row. Example with 540 x 303 cells: index 3 gives (540, 303, 1080, 606),
				// and index 2 gives (0, 303, 540, 606).
				int left = (child.getScreenIndex() % 2) * itemWidth;
				int right = (child.getScreenIndex() % 2 + 1) * itemWidth;
				int top = (child.getScreenIndex() / 2) * itemHeight;
				int bottom = (child.getScreenIndex() / 2 + 1) * itemHeight;
				// PTZ mode records no home rectangles, so swapScreen finds no entry there and
				// returns early.
				if(fecMode != FEC_PTZ_MODE){
					frameMap.put(String.valueOf(child.getScreenIndex()), new RectF(left, top, right, bottom));
				}
				child.layout(left, top, right, bottom);
				child.setPadding(2, 2, 2, 2);
				LinearLayout surfaceLayout = (LinearLayout) child.findViewById(R.id.surface_layout);
				FrameLayout singlePrevViewOpLy = (FrameLayout) child.findViewById(R.id.single_preview_operate);
				SurfaceView surfaceView = (SurfaceView)child.findViewById(R.id.surface_view);
				// The surface carries its screen index as a tag so code holding only the surface
				// can identify its window.
				surfaceView.setTag(R.id.tag_key_position, child.getScreenIndex());
				// When the surface already matches the cell size, the inner views are left as they
				// are.
				if(surfaceView.getWidth() == itemWidth && surfaceView.getHeight() == itemHeight){

				}else{
					FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					surfaceLayout.setLayoutParams(surfaceLayoutParams);
					FrameLayout.LayoutParams singlePrevViewOpLyLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					singlePrevViewOpLy.setLayoutParams(singlePrevViewOpLyLayoutParams);

					LinearLayout.LayoutParams surFaceLayoutParams = new LinearLayout.LayoutParams(child.getWidth(),child.getHeight());
					surfaceView.setLayoutParams(surFaceLayoutParams);
					//设置hint大小
					if(findViewById(R.id.fec_ptz_hint) != null){
						View fecPtzHintLayout = findViewById(R.id.fec_ptz_hint);
						FrameLayout.LayoutParams fecPtzHintLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
						fecPtzHintLayout.setLayoutParams(fecPtzHintLayoutParams);
					}
					//设置limit大小
					LinearLayout limitLayout = (LinearLayout) child.findViewById(R.id.limit_layout);
					FrameLayout.LayoutParams limitLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					limitLayout.setLayoutParams(limitLayoutParams);
					//设置page大小
					FrameLayout pageLayout = (FrameLayout) child.findViewById(R.id.realplay_pages_gallery_ly);
					FrameLayout.LayoutParams pagesLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					pageLayout.setLayoutParams(pagesLayoutParams);
					//设备休眠
					View deviceSip = child.findViewById(R.id.device_sleep_lly);
					FrameLayout.LayoutParams deviceSipLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					deviceSip.setLayoutParams(deviceSipLayoutParams);
					//ptz布局
					View ptzLayout = child.findViewById(R.id.ptz_direction_layout);
					FrameLayout.LayoutParams ptzLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					ptzLayout.setLayoutParams(ptzLayoutParams);
					//设置realplay_control
					LinearLayout realplayControl = (LinearLayout) child.findViewById(R.id.realplay_control);
					FrameLayout.LayoutParams realplayControlLayoutParams = new FrameLayout.LayoutParams(child.getWidth(),child.getHeight());
					realplayControl.setLayoutParams(realplayControlLayoutParams);
					//loading
					LinearLayout loading = (LinearLayout) child.findViewById(R.id.realplay_loading_pb_ly);
					FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					loadingLayoutParams.gravity = Gravity.CENTER;
					loading.setLayoutParams(loadingLayoutParams);
				}
				child.setClickable(true);
				child.setLongClickable(true);
				// Dragging and tap gestures are only wired up outside PTZ mode. In PTZ mode the
				// listener is removed, though the child stays clickable.
				if(fecMode != FEC_PTZ_MODE){
					child.setOnTouchListener(realPlayFrameOnTouchListener);
				}else{
					child.setOnTouchListener(null);
				}

			}
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();
		// MeasureSpec.UNSPECIFIED is 0, so the OR below yields an EXACTLY spec with size 0 for
		// both dimensions.
		for (int i = 0; i < count; i++){
			View child = getChildAt(i);
			// Children get a fixed measure spec here; their real bounds come from child.layout
			// calls in onOblatixLayout rather than from measurement.
			child.measure(MeasureSpec.UNSPECIFIED | MeasureSpec.EXACTLY, MeasureSpec.UNSPECIFIED | MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Moves one child by the given delta, keeping the current cell size, and resizes its inner
	 * views to match. The drag start and the delete hint are reported along the way.
	 */
	private synchronized void moveEvent(float dx,float dy,ScreenFrameLayout  view) {

		// Runs only on the first move of a drag. It records whether the dragged window is the
		// selected one, then sets isMove so layout passes stop repositioning children.
		if(dragListener != null && !isDrag){
			if(screenIndex == view.getScreenIndex()){
				isDragSelectScreen = true;
			}else{
				isDragSelectScreen = false;
			}
			dragListener.OnStartDragListener();
			isDrag = true;
			isMove = true;
		}
		// The new bounds are the current bounds plus the delta, and the size is the current
		// itemWidth/itemHeight. Example: left 540, dx 12.7 gives (int) 552.7 = 552 and right 1092
		// for a 540-wide cell.
		int left = (int) (view.getLeft() + dx);
		int top = (int) (view.getTop() + dy);
		int right = left + itemWidth;
		int bottom = top + itemHeight;


		if(dragListener != null){
			// The delete hint appears once the top edge is at least DELETE_DISTANCE above this
			// layout. Example: top -31 shows it, top -20 cancels it. The hint is reported on every
			// move.
			if(top <= -DELETE_DISTANCE){
				dragListener.OnDeleteVisibleDragListener();
			}else{
				dragListener.OnDeleteCancelDragListener();
			}
		}

		LogUtil.debugLog("XXXtest", dx+"   dd  "+dy );
		LogUtil.debugLog("XXXtest", view.getLeft()+"   dd  "+ view.getTop());
		LogUtil.debugLog("XXXtest", left+"     " + top);

		// Places the child directly without requestLayout, which would be skipped anyway while
		// isMove is true.
		view.layout(left, top, right, bottom);
		//重新布局子视图
		SurfaceView surfaceView = (SurfaceView)view.findViewById(R.id.surface_view);
		LinearLayout.LayoutParams surFaceLayoutParams = new LinearLayout.LayoutParams(view.getWidth(),view.getHeight());
		surfaceView.setLayoutParams(surFaceLayoutParams);
		//设置limit大小
		LinearLayout limitLayout = (LinearLayout) view.findViewById(R.id.limit_layout);
		FrameLayout.LayoutParams limitLayoutParams = new FrameLayout.LayoutParams(view.getWidth(),view.getHeight());
		limitLayout.setLayoutParams(limitLayoutParams);
		//设置page大小
		FrameLayout pageLayout = (FrameLayout) view.findViewById(R.id.realplay_pages_gallery_ly);
		FrameLayout.LayoutParams pagesLayoutParams = new FrameLayout.LayoutParams(view.getWidth(),view.getHeight());
		pageLayout.setLayoutParams(pagesLayoutParams);
		//设备休眠
		View deviceSip = view.findViewById(R.id.device_sleep_lly);
		FrameLayout.LayoutParams deviceSipLayoutParams = new FrameLayout.LayoutParams(view.getWidth(),view.getHeight());
		deviceSip.setLayoutParams(deviceSipLayoutParams);
		//ptz布局
		View ptzLayout = view.findViewById(R.id.ptz_direction_layout);
		FrameLayout.LayoutParams ptzLayoutParams = new FrameLayout.LayoutParams(view.getWidth(),view.getHeight());
		ptzLayout.setLayoutParams(ptzLayoutParams);
		//设置realplay_control
		LinearLayout realplayControl = (LinearLayout) view.findViewById(R.id.realplay_control);
		FrameLayout.LayoutParams realplayControlLayoutParams = new FrameLayout.LayoutParams(view.getWidth(),view.getHeight());
		realplayControl.setLayoutParams(realplayControlLayoutParams);
		//loading
		LinearLayout loading = (LinearLayout) view.findViewById(R.id.realplay_loading_pb_ly);
		FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingLayoutParams.gravity = Gravity.CENTER;
		loading.setLayoutParams(loadingLayoutParams);
	}
	
	/**
	 * Reads the system navigation bar height dimension. If the identifier is missing,
	 * getIdentifier returns 0 and the lookup throws; that is caught, so the result is 0.
	 */
	private int getNavigationBarHeight(){
		int navigationHeight = 0;
		try{ 
			Resources resources = getContext().getResources(); 
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android"); 
			navigationHeight = resources.getDimensionPixelSize(resourceId); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return navigationHeight;
	}

	/**
	 * Ends a drag. It clears the flags before the final onOblatixLayout, which would otherwise
	 * return early, then deletes, swaps or leaves the window, and relayouts all children to their
	 * cells.
	 */
	private void swapScreen(ScreenFrameLayout view) {
		isDrag = false;
		isMove = false;
		// Deletion needs the top strictly above -DELETE_DISTANCE, and OnStopDragListener is sent
		// after OnDeleteDragListener.
		if(view.getTop() < -DELETE_DISTANCE && dragListener != null){//删除
			dragListener.OnDeleteDragListener(view.getScreenIndex());
			dragListener.OnStopDragListener();
		}else{
			RectF rectF = frameMap.get(String.valueOf(view.getScreenIndex()));
			// No home rectangle exists in PTZ mode, and then the method returns without stop
			// events or a relayout.
			if(rectF == null){
				return;
			}
			float dl = view.getLeft() - rectF.left;
			float dt = view.getTop() - rectF.top;
			// A swap needs more than 200 px of horizontal or more than 100 px of vertical travel
			// from the home cell. Example: 150 px right and 120 px down swaps because 120 > 100. A
			// plain tap travels 0 and only produces the stop event.
			if(Math.abs(dl)  > SCOLL_MIN_DISTANCE || Math.abs(dt) > (SCOLL_MIN_DISTANCE/2)){
				snapScreen(view);
			}
			if(dragListener != null){
				dragListener.OnStopDragListener();
			}
		}
		onOblatixLayout();

	}

	/**
	 * Finds the window the dragged one overlaps most, swaps their screen indices and moves the
	 * selection to match. The relayout in swapScreen then puts both windows in their new cells.
	 */
	private void snapScreen(ScreenFrameLayout view) {
		int pos = 0;
		int count = getChildCount();
		List<ScreenInfo> screenInfoList = new ArrayList<ScreenInfo>();
		for(int i = 0 ; i < count; i++){
			ScreenFrameLayout tmpView = (ScreenFrameLayout) getChildAt(i);
			if (view.getScreenIndex() == tmpView.getScreenIndex()) {
				continue;
			}
			Region region = new Region(tmpView.getLeft(),tmpView.getTop(),tmpView.getRight(),tmpView.getBottom());
			// Region.op replaces temp with the intersection and returns true only when that
			// intersection is not empty, so windows that merely touch are skipped.
			Region temp = new Region(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());
			//只记录有重叠的窗口
			if(temp.op(region,Region.Op.INTERSECT)){
				Rect rect = temp.getBounds();
				int width = rect.right - rect.left;
				int height = rect.bottom - rect.top;
				// The overlap area uses the bounds of the intersection. Example: an overlap of 400
				// x 250 gives 100000.
				float area = width * height;
				screenInfoList.add(new ScreenInfo(tmpView.getScreenIndex(), area));
			}
		}
		ScreenInfo screenInfo = null;
		int size = screenInfoList.size();
		// Keeps the largest area. The comparison is strict, so on a tie the earlier child in child
		// order wins.
		for(int i = 0; i < size; i++){
			if(screenInfo == null){
				screenInfo = screenInfoList.get(i);
				continue;
			}else{
				screenInfo = screenInfo.getArea() < screenInfoList.get(i).getArea() ?
						screenInfoList.get(i) :
							screenInfo;
			}
		}
		// If nothing overlaps, indices stay unchanged and the relayout returns the window to its
		// own cell.
		if (screenInfo == null) {
			return;
		}

		pos = screenInfo.getScreenIndex();

		count = getChildCount();
		// If the dragged window was selected, the selection moves with it to pos. If the target
		// was selected, the selection moves to the dragged window's old index, so the same window
		// stays selected.
		if(isDragSelectScreen){
			screenIndex = pos;
		}else if(screenIndex == pos){
			screenIndex = view.getScreenIndex();
		}
		// Swaps the two indices. Example: dragging window 0 over window 1 makes the dragged child
		// 1 and the other child 0.
		for (int i = 0; i < count; ++i) {
			ScreenFrameLayout tmpView = (ScreenFrameLayout) getChildAt(i);
			if (tmpView.getScreenIndex() == view.getScreenIndex()) {
				tmpView.setScreenIndex(pos);
			} else if (tmpView.getScreenIndex() == pos) {
				tmpView.setScreenIndex(view.getScreenIndex());
			}
		}
	}

	public int getScreenIndex() {
		return screenIndex;
	}

	/**
	 * Repaints at once so the new color shows on the current selection.
	 */
	public void setSelectFrameColor(int selectFrameColor) {
		this.selectFrameColor = selectFrameColor;
		setSelectView(screenIndex);
	}

	/**
	 * In PTZ mode every child gets the unselected color and the selection index is left unchanged.
	 * Otherwise the given index becomes the selection and the child with that screen index gets
	 * the selected color.
	 */
	public void setSelectView(int selectPosition){
		if(fecMode == FEC_PTZ_MODE){
			int count = getChildCount();
			for(int i = 0; i < count; i++){
				getChildAt(i).setBackgroundColor(getContext().getResources().getColor(unSelectFrameColor));
			}
			return;
		}
		screenIndex = selectPosition;
		int count = getChildCount();
		for(int i = 0; i < count; i++){
			ScreenFrameLayout screenFrameLayout = (ScreenFrameLayout)getChildAt(i);
			if(screenFrameLayout.getScreenIndex() == selectPosition){
				getChildAt(i).setBackgroundColor(getContext().getResources().getColor(selectFrameColor));
			}else{
				getChildAt(i).setBackgroundColor(getContext().getResources().getColor(unSelectFrameColor));
			}
		}
	}

	public int getDefaultMode() {
		return defaultMode;
	}

	/**
	 * Single mode shows only the child whose index equals the current selection, and hides the
	 * others as GONE so layout skips them. Multi mode shows all children and clears the global
	 * enlarge-tip flag. Both end with requestLayout so onOblatixLayout runs in the new mode.
	 */
	public void setDefaultMode(int defaultMode) {
		this.defaultMode = defaultMode;
		if(defaultMode == SINGLE_MODE){
			int count = getChildCount();
			for(int i = 0; i < count; i++){
				if(((ScreenFrameLayout)getChildAt(i)).getScreenIndex() != screenIndex){
					getChildAt(i).setVisibility(View.GONE);
				}else{
					getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
		}else{
			GlobalVariable.OBLATIX_SHOW_ENLARGE_TIP.set(false);
			int count = getChildCount();
			for(int i = 0; i < count; i++){
				getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
		requestLayout();
	}

	/**
	 * Hides every child as INVISIBLE, which keeps their space, then 100 ms later reapplies the
	 * current mode, which restores visibility and requests a layout.
	 */
	public void changeScreen(){
		int count = getChildCount();
		for(int i = 0; i < count; i++){
			getChildAt(i).setVisibility(View.INVISIBLE);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setDefaultMode(defaultMode);
			}
		},100);
	}

	public void setDragListener(OnOblatixDragListener dragListener) {
		this.dragListener = dragListener;
	}

	public OnOblatixDragListener getDragListener() {
		return dragListener;
	}

	/**
	 * Callbacks from the drag and tap handling. Each comment below says which path calls it.
	 */
	public static interface OnOblatixDragListener{

		/**
		 * Called once per drag, on the first ACTION_MOVE.
		 */
		public void OnStartDragListener();
		
		/**
		 * Called on release or cancel after a delete or a no-delete drag. It is not called when no
		 * home rectangle exists.
		 */
		public void OnStopDragListener();
		
		/**
		 * Called on double tap with the tapped window's index, only when window mode switching is
		 * allowed.
		 */
		public void OnDoubleDragListener(int item);
		
		/**
		 * Called on a confirmed single tap with the index that was selected before the tap.
		 */
		public void OnItemDragClickListener(int item);
		
		/**
		 * Called on every ACTION_DOWN in a grid child, after the child is brought to front.
		 */
		public void OnDragTouchListener();

		/**
		 * Called on release when the window's top is more than DELETE_DISTANCE above this layout.
		 */
		public void OnDeleteDragListener(int screenIndex);

		/**
		 * Called on each move while the dragged window's top is at or above -DELETE_DISTANCE; the
		 * cancel callback is called on other moves.
		 */
		public void OnDeleteVisibleDragListener();

		public void OnDeleteCancelDragListener();

	}

	public int getFecMode() {
		return fecMode;
	}

	/**
	 * Requests a layout because the mode changes the frame height, the surface shape and touch
	 * handling.
	 */
	public void setFecMode(int fecMode) {
		this.fecMode = fecMode;
		requestLayout();
	}

	/**
	 * Does not request a layout; the new height applies on the next layout pass.
	 */
	public void setVerticalOperationHeight(int verticalOperationHeight) {
		this.verticalOperationHeight = verticalOperationHeight;
	}

	public void setWindowModeSwitchable(boolean windowModeSwitchable) {
		this.windowModeSwitchable = windowModeSwitchable;
	}

	/**
	 * Like the other flags set below, this takes effect only on the next layout pass.
	 */
	public void setHorizontalMode(boolean horizontalMode){
		this.horizontalMode = horizontalMode;
	}
	public void setVerticalMode(boolean verticalMode){
		this.verticalMode = verticalMode;
	}

	/**
	 * Used only in later layout passes, so callers set it before the layout that needs it.
	 */
	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}
}
