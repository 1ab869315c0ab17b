/*
 * Shared part of the cloud playback view holders: it holds the bound thumbnail list, time bar,
 * zoom bar and buttons, and keeps the horizontal list aligned with a center indicator line.
 * initCommonView must run after view binding, because it uses the bound views and creates the
 * layout manager that scrolling relies on. A scroll listener records which item sits under the
 * center and how far across it. scrollCloudListView moves a requested item and fraction to the
 * center, finishing the move in that listener when the item is not yet laid out. Zoom maps the
 * time bar factor onto a 0 to 1000 seek bar.
 */
package com.oblatix.playback.cloud;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.playback.widget.EZDefaultItemAnimator;
import com.oblatix.playback.widget.HistoryTimeBar;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

class CommonViewHolder {
    @BindView(R.id.cloud_list)
    RecyclerView   mCloudListView;      //视频切片列表
    @BindView(R.id.cloud_time_bar)
    HistoryTimeBar mHistoryTimeBar;     //时间轴
    @BindView(R.id.cloud_bar_layout)
    ViewGroup      mCloudBarLayout;     //时间轴布局
    @BindView(R.id.indicator)
    View           mIndicatorView;      //时间轴中间的指示线
    @BindView(R.id.forward_button)
    ImageButton    mForwardButton;      //方向标
    @BindView(R.id.zoom_button)
    ImageButton    mZoomButton;         //缩放按钮
    @BindView(R.id.zoom_bar)
    SeekBar        mZoomBar;            //缩放进度条
    @BindView(R.id.capture_button)
    ImageButton    mCaptureButton;      //截屏按钮
    @BindView(R.id.record_button)
    ImageButton    mRecordButton;       //录像按钮
    /**
     * Adapter index, and fraction (0 to 1) across that item, currently under the list's center
     * line, as last recorded by the scroll listener.
     */
    protected int mScrollPosition = 0;
    protected double mScrollOffset = 0;
    /**
     * Last requested scroll target, read again by the scroll listener when the item first had to
     * be brought on screen.
     */
    protected int mTargetScrollPosition = 0;
    protected double mTargetScrollOffset = 0;
    private   LinearLayoutManager mLayoutManager;
    private   CloudPlaybackPlugin mCloudPlaybackPlugin;
    /**
     * Gap in pixels between items, converted from 2dp.
     */
    private   int              mCloudItemDivider;//2dp
    /**
     * Half the screen extent along the list; used as end padding so the first and last items can
     * reach the center.
     */
    private   int              mCenterX;
    private double mZoomBarRatio;
    /**
     * 0 means no pending adjustment, 1 a pending smooth one and 2 a pending instant one; set by
     * scrollCloudListView.
     */
    private int mNeedScrollAdjust = 0;

    public CommonViewHolder(CloudPlaybackPlugin cloudPlaybackPlugin, LayoutInflater inflater, ViewGroup viewGroup) {
        mCloudPlaybackPlugin = cloudPlaybackPlugin;
        mCloudItemDivider = Utils.dip2px(mCloudPlaybackPlugin.getContext(), 2);
    }

    protected void initCommonView(View root, boolean isLandscape) {
        DisplayMetrics dm = mCloudPlaybackPlugin.getResources().getDisplayMetrics();
        // Landscape takes heightPixels, portrait takes widthPixels.
        mCenterX = (isLandscape ? dm.heightPixels : dm.widthPixels) / 2;

        //初始化视频切片的布局
        initRecyclerView(isLandscape);
        //初始化录像按钮
        mRecordButton.setTag(R.id.tag_key_value, false);
        //初始化 历史时间轴
        mHistoryTimeBar.setTag(R.id.tag_key_flag, isLandscape);
        //初始化 方向标
        mForwardButton.setTag(R.id.tag_key_forward_video, true);
        //初始化 时间轴缩放
        mZoomBar.setTag(R.id.tag_key_flag, isLandscape);
        //初始化 时间轴缩放标
        mZoomBarRatio = Math.pow((double) mHistoryTimeBar.getMinFactor() / mHistoryTimeBar
                .getMaxFactor(), 0.001);
        // The ratio is the per-step factor over 1000 steps: progress p stands for factor max *
        // ratio^p. So 0 is the maximum factor, 1000 the minimum, and the geometric midpoint
        // sqrt(min * max) is 500.
        mZoomBar.setTag(R.id.tag_key_value, mZoomBarRatio);
        mZoomBar.setMax(1000);

    }

    /**
     * 动态设置 视频切片View
     *
     * @param isLandscape 是否是横屏
     */
    protected void initRecyclerView(final boolean isLandscape) {
        // Tags carry the indicator view, a drag flag starting at false, and the orientation for
        // code that reads this list.
        mCloudListView.setTag(R.id.tag_key_view, mIndicatorView);
        mCloudListView.setTag(R.id.tag_key_play_drag, false);
        mCloudListView.setTag(R.id.tag_key_flag, isLandscape);
        //视频切片为水平布局
        mCloudListView.setLayoutManager(mLayoutManager = new LinearLayoutManager(mCloudPlaybackPlugin
                .getContext(), LinearLayoutManager.HORIZONTAL, false));
        //增加视频切片间的分割线
        mCloudListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Fills behind the items with opaque black in landscape and transparent in
                // portrait.
                c.drawColor(isLandscape ? 0xFF000000 : 0x00000000);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                    state) {
                // The first item gets mCenterX on its left and the last item gets it on its right;
                // a single item gets both, and other edges get the 2dp gap.
                int position = parent.getChildAdapterPosition(view);
                outRect.set(position == 0 ? mCenterX : mCloudItemDivider, 0, position == state.getItemCount() - 1
                        ? mCenterX : mCloudItemDivider, 0);
            }
        });
        //设置动画
        mCloudListView.setItemAnimator(new EZDefaultItemAnimator());
        //设置 RecyclerView滑动监听事件
        mCloudListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A finger on the list ends the requested scroll, and with it the adjustment.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mNeedScrollAdjust = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // firstPosition converts child indexes to adapter positions, treating child 0 as
                // the first visible item.
                int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (mNeedScrollAdjust == 0) {
                    int centerX = recyclerView.getWidth() / 2;
                    // Scans from the rightmost child; the first one whose left edge is at or
                    // before the center holds the center. Example: center 540, child left 300,
                    // width 400 gives an offset of 0.6. While an adjustment is pending, the
                    // recorded position is left unchanged.
                    for (int index = recyclerView.getChildCount() - 1; index >= 0; --index) {
                        View child = recyclerView.getChildAt(index);
                        int offset = child.getLeft();
                        if (offset <= centerX) {
                            //找到中线所在的切片，记录其下标和中线在切片内的偏移比例
                            mScrollPosition = index + firstPosition;
                            mScrollOffset = (double) (centerX - child.getLeft()) / child.getWidth();
                            break;
                        }
                    }
                }

                if (mNeedScrollAdjust != 0) {
                    boolean moveNext = mNeedScrollAdjust == 1;
                    // Index is relative to the first visible item; a null child means the target
                    // is still not laid out and the adjustment waits for a later scroll.
                    View child = mCloudListView.getChildAt(mTargetScrollPosition - firstPosition);
                    if (child != null) {
                        mNeedScrollAdjust = 0;
                        // The pending kind chooses smooth or instant scrolling; the distance
                        // brings the target fraction of the child onto the list's center.
                        if (moveNext) {
                            int offset = child.getLeft() + (int) (child.getWidth() * mTargetScrollOffset) -
                                    mLayoutManager.getWidth() / 2;
                            recyclerView.smoothScrollBy(offset, 0);
                        } else {
                            int offset = child.getLeft() + (int) (child.getWidth() * mTargetScrollOffset) -
                                    mLayoutManager.getWidth() / 2;
                            recyclerView.scrollBy(offset, 0);
                        }
                    }
                }
            }
        });
    }

    public void setZoomMode(boolean isZoomMode) {
        // Zoom mode shows the seek bar and makes the zoom button invisible, so the button still
        // keeps its space.
        mZoomBar.setVisibility(isZoomMode ? View.VISIBLE : View.GONE);
        mZoomButton.setVisibility(isZoomMode ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick(R.id.zoom_button)
    public void onCommonClick(final View view) {
        if (view.getId() == R.id.zoom_button) {
            // Inverts factor = max * ratio^p to get p = log(factor / max) / log(ratio), rounded,
            // so the seek bar opens at the current zoom.
            mZoomBar.setProgress((int) Math.round(Math.log((double) mHistoryTimeBar.getFactor() /
                    mHistoryTimeBar.getMaxFactor()) / Math.log(mZoomBarRatio)));
            setZoomMode(true);
        } else {
            // Other buttons routed here by the binding class (forward, capture, record) are passed
            // on to the plugin.
            mCloudPlaybackPlugin.onClick(view);
        }
    }

    /**
     * 滚动视频切片RecyclerView
     *
     * @param position     item索引
     * @param offset       距左边的位置
     * @param smoothScroll 是否是平滑滚动
     */
    public void scrollCloudListView(int position, double offset, boolean smoothScroll) {
        scrollCloudListView(position, offset, smoothScroll, true);
    }

    public void scrollCloudListView(int position, double offset, boolean smoothScroll, boolean moveNext) {
        // Negative positions are ignored.
        if (position >= 0) {
            if (moveNext) {
                // Forward moves clamp the fraction into 0..1; backward moves keep it as given and
                // add 1dp to the distance.
                offset = Math.min(Math.max(offset, 0.0), 1.0);
            }
            mTargetScrollPosition = position;
            mTargetScrollOffset = offset;

            // getChildAt returns null when the index falls outside the laid-out children, and that
            // decides between a direct scroll and a two-step one.
            View child = mCloudListView.getChildAt(mTargetScrollPosition - mLayoutManager
                    .findFirstVisibleItemPosition());
            int delta = moveNext ? 0 : Utils.dip2px(mCloudPlaybackPlugin.getContext(), 1);
            if (child != null) {
                mNeedScrollAdjust = 0;
                LogUtil.debugLog("scrollCloudListView1111", child.getLeft() + "  " + child.getWidth() +
                        "  " + mTargetScrollOffset + "  " + mLayoutManager.getWidth() / 2 + "  " +
                        delta);
                if (smoothScroll) {
                    // Distance = child left + fraction of its width - half the list width + delta.
                    // Example: left 100, width 400, fraction 0.5, list 1080 wide gives 100 + 200 -
                    // 540 = -240, so the list scrolls 240px back.
                    mCloudListView.smoothScrollBy(child.getLeft() + (int) (child.getWidth() *
                            mTargetScrollOffset) - mLayoutManager.getWidth() / 2 + delta, 0);
                } else {
                    mCloudListView.scrollBy(child.getLeft() + (int) (child.getWidth() *
                            mTargetScrollOffset) - mLayoutManager.getWidth() / 2 + delta, 0);
                }
            } else {
                // Brings the item on screen first; the scroll listener then applies the fraction
                // with the same smooth or instant choice, unless a drag starts first.
                mNeedScrollAdjust = smoothScroll ? 1 : 2;
                if (smoothScroll) {
                    mCloudListView.smoothScrollToPosition(mTargetScrollPosition);
                } else {
                    mCloudListView.scrollToPosition(mTargetScrollPosition);
                }
            }
        }
    }

    public void scollToLastView(boolean isPlayDrag) {

    }
}
