/*
 * Hosts a split view and DetectorLayout markers and lets the user drag them with a ViewDragHelper,
 * but only while isDrag is set. The split view pans horizontally and carries every view in
 * mDragList with it. The remaining markers in mLeaveList sit in a row ordered by their position
 * tag and shifted by leaveListScrollX, and dragging one of them sideways also scrolls that row. On
 * release, a marker whose bottom lands within the split view's band joins mDragList, otherwise it
 * returns to the row; the listener hears of markers joining or leaving the drag list and of taps.
 * Because onLayout only delegates while isFirstLayout is true, positions set with layout() survive
 * later layout passes.
 */
package com.oblatix.widget.realplay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.oblatix.realplay.DetectorLayout;
import com.oblatix.realplay.PtzOverViewHelper;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VDHLayout extends RelativeLayout {
    private static final String TAG = "VDHLayout";

    //用来保存约束区域内的设备列表
    private List<View> mDragList = new ArrayList<View>();
    //用来保存约束区域以外的摄像头列表
    private List<View> mLeaveList = new ArrayList<View>();
    /**
     * Left and top of the view at the moment it was captured.
     */
    private Point mDragPoint = new Point();
    private ViewDragHelper mViewDragHelper;
    private OnVdhClickListener onVdhClickListener;
    private View splitView;
    private boolean isDrag = false;
    /**
     * When false, DetectorLayout children cannot be captured; other children still can.
     */
    private boolean isDetectorDrag = true;
    public final static int ADD_MARK_TYPE = 1; //添加设备断层点
    public final static int DELETE_MARK_TYPE = 2; //删除设备断层点
    public final static int CLEAR_MARK_TYPE = 3; //清空设备断层点
    private PointF splitPoint = new PointF();
    /**
     * Pixels a press may move on each axis and still count as a tap.
     */
    private static final int EFFECTIVE_DISTANCE = 5; //有效触摸距离

    private List<View> detectorList; // 设备列表
    /**
     * While true, onLayout lets RelativeLayout place the children.
     */
    private boolean isFirstLayout = true; //判断是否是第一次进行布局

    //记录滑动控件的滚动距离
    private int leaveListScrollX = 0;
    //记录屏幕的宽度
    private int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    public VDHLayout(Context context) {
        this(context, null);
    }

    public VDHLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDHLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 1.0 keeps ViewDragHelper's default touch slop.
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int i) {
                // Records the start position and shows a marker's name while it is dragged;
                // capture happens only when dragging is enabled.
                if (!isDetectorDrag && (view instanceof DetectorLayout)) {
                    return false;
                }
                mDragPoint.y = view.getTop();
                mDragPoint.x = view.getLeft();
                LogUtil.debugLog(TAG, "按下坐标:" + mDragPoint.x + "*" + mDragPoint.y);
                if (view instanceof DetectorLayout && isDrag) {
                    ((DetectorLayout) view).setDetectorNameVisible(VISIBLE);
                }
                return isDrag;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The split view moves only horizontally, between defLeft, which centres the
                // layout on screen, and minLeft, where its right edge meets the screen edge. For
                // example, width 2000 and screen 1080 give defLeft 460. Views in the drag list are
                // shifted with it by as much as it moves, which is less than dx at a limit.
                if (child == splitView) {
                    // Both limits need explicit pixel widths in the LayoutParams of this layout
                    // and of the split view.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    int defLeft = (params.width - screenWidth) / 2;
                    int minLeft = screenWidth - splitView.getLayoutParams().width + defLeft;
                    if (left < minLeft) {
                        left = minLeft;
                    } else if (left > defLeft) {
                        left = defLeft;
                    }
                    int size = mDragList.size();
                    for (int i = 0; i < size; i++) {
                        View view = mDragList.get(i);
                        // Read before the helper moves the split view, so biasX equals the clamped
                        // shift it is about to make.
                        int biasX = left - child.getLeft();
                        view.layout(view.getLeft() + biasX, view.getTop(), view.getRight() + biasX, view.getBottom());
                    }
                }
                // Dragging a row marker sideways also scrolls the rest of the row: moving right
                // scrolls back by at most leaveListScrollX, and moving left scrolls on up to
                // scrollWidth. Example: scroll 30, scrollWidth 60 and dx -50 give scrollX -30, so
                // the other markers move 30 px left and the scroll becomes 60. The dragged marker
                // itself still follows the finger.
                if ((child instanceof DetectorLayout)) {
                    if (mLeaveList.contains(child)) {
                        int scrollWidth = getLeaveListViewScrollWidth();
                        if (scrollWidth != 0 && dx != 0 && ((dx > 0 && leaveListScrollX != 0) || (dx < 0 && leaveListScrollX < scrollWidth))) {
                            int scrollX;
                            if (dx > 0) {
                                scrollX = Math.min(dx, leaveListScrollX);
                            } else {
                                scrollX = Math.max(dx, leaveListScrollX - scrollWidth);
                            }
                            leaveListScrollX += -scrollX;
                            for (int i = 0; i < mLeaveList.size(); i++) {
                                View view = mLeaveList.get(i);
                                if (child != view) {
                                    view.layout(view.getLeft() + scrollX, view.getTop(), view.getRight() + scrollX, view.getBottom());
                                }
                            }
                            LogUtil.debugLog(TAG, "滚动: left:" + left + ", scrollX:" + scrollX + ", leaveListScrollX:" + leaveListScrollX);
                        }
                    }
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The split view never moves vertically.
                if (child == splitView) {
                    top = splitView.getTop();
                } else if (child instanceof DetectorLayout) {
                    // minTop is the marker height less half its icon height. Example: a height of
                    // 100 and an icon of 40 give 80; with the split view's bottom at 900, maxTop
                    // is 820.
                    int minTop = child.getMeasuredHeight() - ((DetectorLayout) child).getDetectorImage().getMeasuredHeight() / 2;
                    int maxTop = splitView.getBottom() - minTop;
                    int visibileMinTop = getTop() - Utils.dip2px(getContext(), 10) - minTop;
                    // Out of range, the marker is held where it is rather than pushed further or
                    // snapped: a request of 850 with the marker at 830 and maxTop 820 keeps 830.
                    if (top > maxTop) {
                        top = Math.min(child.getTop(), maxTop);
                    } else if (top < visibileMinTop) {
                        top = Math.max(child.getTop(), visibileMinTop);
                    }
                }
                return top;
            }

            @Override
            public void onViewReleased(View view, float v, float v1) {
                // Releasing the split view changes no lists.
                if (view == splitView) {
                    return;
                }
                if (view instanceof DetectorLayout) {
                    ((DetectorLayout) view).setDetectorNameVisible(INVISIBLE);
                }
                // Outside the band, a marker that was in the drag list moves to the row list and
                // is reported as cancelled, without being relaid here; a marker already in the row
                // is put back in its row slot.
                if (judgeView(view)) {
                    //第二种情况，将视图从拖动约束中撤销
                    if (mDragList.contains(view)) {
                        mDragList.remove(view);
                        if (!mLeaveList.contains(view)) {
                            mLeaveList.add(view);
                        }
                        if (onVdhClickListener != null) {
                            onVdhClickListener.onVdhDragCancelListener(view);
                        }
                    } else {
                        LogUtil.debugLog(TAG, "松开坐标:" + mDragPoint.x + "*" + mDragPoint.y);
                        setLeaveViewLayout(view);
                    }
                } else {
                    // isAddDrag is true only when the marker was not already in the drag list; it
                    // is passed on as isChangePath.
                    boolean isAddDrag = false;
                    //第一种情况，视图拖入约束区域，加入拖动列表
                    if (!mDragList.contains(view)) {
                        isAddDrag = true;
                        mDragList.add(view);
                    }
                    if (mLeaveList.contains(view)) {
                        mLeaveList.remove(view);
                    }
                    if (onVdhClickListener != null) {
                        // Taking the marker out of the row can shrink the row's scroll range below
                        // the current scroll. Example: scroll 200 and a new range of 120 move
                        // every row marker 80 px right and set the scroll to 120. This step and
                        // the callback run only when a listener is set.
                        if (leaveListScrollX > 0) {
                            int scrollWidth = getLeaveListViewScrollWidth();
                            if (leaveListScrollX >= scrollWidth) {
                                int scrollX = leaveListScrollX - scrollWidth;
                                leaveListScrollX += -scrollX;
                                for (int i = 0; i < mLeaveList.size(); i++) {
                                    View item = mLeaveList.get(i);
                                    item.layout(item.getLeft() + scrollX, item.getTop(), item.getRight() + scrollX, item.getBottom());
                                }
                                LogUtil.debugLog(TAG, "自动回滚 scrollWidth:" + scrollWidth + ", scrollX:" + scrollX);
                            }
                        }
                        // The reported point is the marker's top plus its name text height, given
                        // both relative to the split view and in this layout's coordinates.
                        int top = view.getTop() + ((DetectorLayout) view).getDetectorTv().getMeasuredHeight();
                        int viewLeft = view.getLeft() - splitView.getLeft();
                        int viewTop = top - splitView.getTop();
                        onVdhClickListener.onVdhDragListener(view, viewLeft, viewTop, view.getLeft(), top, isAddDrag);
                    }
                }
            }
        });
    }

    public List<View> getLeaveList() {
        return mLeaveList;
    }

    /**
     * 获取滑动控件的可滑动宽度
     */
    private int getLeaveListViewScrollWidth() {
        // The row's total measured width beyond one screen width, never negative. Example: five
        // 300 px markers on a 1080 px screen give 420.
        int totalWidth = 0;
        for (int i = 0; i < mLeaveList.size(); i++) {
            totalWidth += mLeaveList.get(i).getMeasuredWidth();
        }
        return Math.max(totalWidth - screenWidth, 0);
    }

    /**
     * 获取视频窗口距离顶端的距离
     */
    private int getLeaveViewTop(View view) {
        // Centres the part of the marker below its name text in an 80 dp band, then raises it by
        // the text height. Example: a 240 px band, a 150 px marker and 30 px of text give (240 -
        // 120) / 2 - 30 = 30.
        int marginTop = (Utils.dip2px(getContext(), 80) - (view.getMeasuredHeight()
                - ((DetectorLayout) view).getDetectorTv().getMeasuredHeight())) / 2 - ((DetectorLayout) view).getDetectorTv().getMeasuredHeight();
        return marginTop;
    }

    /**
     * 获取视频窗口距离左侧的距离
     */
    private int getLeaveViewLeft(View view) {
        // Starts at the same centring offset the split view uses for its default left, minus the
        // row scroll, then adds the width of each row marker with a smaller position tag. Every
        // view in the row needs a PtzOverViewHelper.PanoriamicTag tag, and markers with equal tags
        // get the same slot.
        int left = (getLayoutParams().width - screenWidth) / 2 - leaveListScrollX;
        for (int i = 0; i < mLeaveList.size(); i++) {
            int curTag = ((PtzOverViewHelper.PanoriamicTag) view.getTag()).position;
            int tempTag = ((PtzOverViewHelper.PanoriamicTag) mLeaveList.get(i).getTag()).position;
            if (curTag > tempTag) {
                left += mLeaveList.get(i).getMeasuredWidth();
            }
        }
        return left;
    }

    /**
     * 布局各个视图的排列位置
     */
    private void setLeaveViewLayout(View leaveView) {
        // Views not in the row are left where they are.
        if (mLeaveList.contains(leaveView)) {
            int marginTop = getLeaveViewTop(leaveView);
            int left = getLeaveViewLeft(leaveView);
            leaveView.layout(left, marginTop, left + leaveView.getMeasuredWidth(), marginTop + leaveView.getMeasuredHeight());
        }
    }

    public void setDetectorList(List<View> detectorList) {
        this.detectorList = detectorList;
    }

    public void addLeaveList(View view) {
        mLeaveList.add(view);
    }

    /**
     * 判断视图底部是否在约束区域之外，误差为探测图标高度的一半
     */
    private boolean judgeView(View view) {
        // The band is the split view's vertical extent shifted down by half the icon height, and
        // true means the marker's bottom is outside it. Example: a split view from 100 to 700 and
        // an icon of 40 give a band from 120 to 720.
        int space = ((DetectorLayout) view).getDetectorImage().getMeasuredHeight() / 2;
        int dragViewBottom = splitView.getBottom() + space;
        int dragViewTop = splitView.getTop() + space;
        int viewBottom = view.getBottom();
        return viewBottom < dragViewTop || viewBottom > dragViewBottom;
    }

    public void setDrag(boolean isDrag) {
        this.isDrag = isDrag;
    }

    public boolean isDrag() {
        return isDrag;
    }

    public void addDragView(View view) {
        mDragList.add(view);
    }

    public void clear() {
        mDragList.clear();
        mLeaveList.clear();
        // This is the caller's own list object, so the caller sees it emptied.
        if(detectorList!=null){
            detectorList.clear();
        }
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing while the helper is settling a view.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture away from a child once a drag starts.
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming here, and every event is also passed
        // to the helper.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录在分割区域内按下的坐标
                if (event.getY() > splitView.getTop() && event.getY() < splitView.getBottom()) {
                    splitPoint.y = event.getY();
                    splitPoint.x = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                //移动距离小于有效触摸距离时视为点击
                if (Math.abs(splitPoint.x - event.getX()) < EFFECTIVE_DISTANCE && Math.abs(splitPoint.y - event.getY()) < EFFECTIVE_DISTANCE) {
                    if (onVdhClickListener != null) {
                        // The tap is reported both relative to the split view and in this layout's
                        // coordinates.
                        onVdhClickListener.onVdhClickListener(event.getX() - splitView.getLeft(), event.getY() - splitView.getTop(), event.getX(), event.getY(), isDrag);
                    }
                }
                break;
        }
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    public void setDetectorDrag(boolean detectorDrag) {
        isDetectorDrag = detectorDrag;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The drag and touch paths all use splitView, so the inflated layout needs a child with
        // this id.
        splitView = findViewById(R.id.vdhl_image);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After setFirstLayout(false), layout passes leave the children where the layout() calls
        // put them.
        if (isFirstLayout) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    public void setFirstLayout(boolean firstLayout) {
        isFirstLayout = firstLayout;
    }

    public int getLeaveListScrollX() {
        return leaveListScrollX;
    }

    public void setOnVdhClickListener(OnVdhClickListener onVdhClickListener) {
        this.onVdhClickListener = onVdhClickListener;
    }

    public interface OnVdhClickListener {
        void onVdhClickListener(float x, float y, float ax, float ay, boolean isDrag);

        /**
         * isChangePath is true when the view was newly added to the drag list.
         */
        void onVdhDragListener(View view, float x, float y, float ax, float ay, boolean isChangePath);

        void onVdhDragCancelListener(View view);
    }
}
