/*
 * Shows a device's cloud-stored recordings as a date-grouped pull-to-refresh list, and plays them
 * on the player surface owned by a RealPlayerControl. A host first calls setDeviceInfoEx, which
 * picks a placeholder from the cloud state, then feeds pages through setCloudList or reports
 * queryException. Clicking a file builds a RemotePlayBackManager, whose handler messages drive
 * status, progress and the move to the next file. Clicking a day header instead runs a
 * TimeAlbumManager slideshow over that whole day. Both paths share the list field, whose rows are
 * whole days or hour chunks of an expanded day, and an encrypted file opens a password dialog that
 * can fall back to an SMS verification screen.
 */
package com.oblatix.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.login.DeviceVerifyCodeActivity;
import com.oblatix.remoteplayback.list.querylist.QueryHistroyCloudDetailAsynTask;
import com.oblatix.util.ActivityUtils;
import com.oblatix.widget.HistoryListAdapter;
import com.oblatix.widget.SpeedControlView;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.eventbus.DeviceCloudInfoChangedEvent;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootFragment;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.remoteplayback.RemotePlayBackManager;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.thread.DeleteCloudFileThead;
import com.videogo.timealbum.TimeAlbumManager;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.SDCardUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.HistoryPullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the listener for its own adapter, the speed row, the SMS code task and the time
 * album manager. Callbacks from all of them land on this one instance and read and write the same
 * fields, so a change to one flow can affect the others.
 */
public class HistoryListFragment extends RootFragment implements View.OnClickListener,
        HistoryFragmentPlayer, HistoryListAdapter.OnHistoryItemClickListener, SpeedControlView.OnSpeedChangListener,
        GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener, TimeAlbumManager.OnTimeAlbumListener {
    private PullToRefreshListView mHistoryList;
    /**
     * Backing rows for historyListAdapter; init hands this same instance to the adapter, so the
     * list is always changed in place with clear and addAll and then notifyDataSetChanged. A row
     * with a non-empty head date starts a day, and rows with an empty or null head date belong to
     * the day above them.
     */
    private List<HistoryCloudFile> list;
    private HistoryListAdapter historyListAdapter;

    private RemotePlayBackHelper mRemotePlayBackHelper = null;
    private RemotePlayBackManager mRemotePlayBackMgr = null;
    private TimeAlbumManager mTimeAlbumManager = null;
    private DeviceInfoEx mDeviceInfoEx;
    /**
     * Playback state shared across the class: the success message sets 5, pause sets 3, every stop
     * or failure sets 1, an SMS code success sets 6, and initRemoteListPlayer resets it to 0
     * unless it is 6. isPlaying counts 5 and 2 as playing, and getCurrentCloudFile hides the file
     * while it is 1.
     */
    private int status = 0;
    /**
     * File the player is on; getNextCloudFile walks the rows starting from it, and the password
     * dialog uses it when no file is passed in.
     */
    private CloudFile currentCloudFile = null;
    /**
     * Polls the manager every 500 ms while a file plays; startUpdateTimer starts it on the success
     * message and stopRemoteListPlayer cancels it.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Sound preference, applied again on every playback success so that it carries over each time
     * the player is rebuilt.
     */
    private boolean isOpen = true;
    /**
     * Non-null only while a local recording runs; onRecordBtnClick uses it as the start/stop
     * toggle and stopRemotePlayBackRecord clears it.
     */
    private String mRecordFilePath = null;
    /**
     * Codes for the timer's own messages; they go to the same handler as the numeric codes the
     * manager posts, so they must not clash with those.
     */
    private static final int MSG_REMOTELIST_UI_UPDATE = 5000;
    private static final int MSG_REMOTELIST_PLAY_PROGRESS = 5001;
    /**
     * Overdue banner kept as a ListView header or reused in the empty container; setDeviceInfoEx
     * and the cloud change event take it off again.
     */
    private View headView = null;
    /**
     * Holds whichever placeholder replaces the list (loading, no data, load fail, ad, overdue).
     * Each switch calls removeAllViews before addView, so only one placeholder set is shown at a
     * time.
     */
    private LinearLayout listContainerLayout;
    private RealPlayerControl mRealplayerControl;
    private OnHistoryRefreshListener onHistoryRefreshListener;
    private LayoutInflater inflater;
    /**
     * Head date of the day whose album is running, or empty when none; clicks on day headers
     * compare against it to tell a change of day from a pause toggle.
     */
    private String timePlayDate = "";
    private CustomTouchListener mRemotePlayBackTouchListener = null;
    /**
     * Last zoom factor applied to the display, 1 meaning the full frame; canDrag allows panning
     * only while it differs from 1.
     */
    private float mPlayScale = 1.0f;
    private QueryHistroyCloudDetailAsynTask mQueryHistroyCloudDetailAsynTask = null;
    /**
     * Set when setDeviceInfoEx shows the overdue banner, so that setCloudList keeps that banner
     * above the rows or alone in the empty container.
     */
    private boolean isOverDue = false;
    /**
     * Play/pause and stop icons of the day header that started the album, taken from the click and
     * re-skinned later by the pause and stop paths.
     */
    private ImageView timePlayIv;
    private ImageView timeStopIv;
    private TextView deleteVideoText;

    private CameraInfoEx mCameraInfoEx;
    private SpeedControlView speedControlView;
    private OnTimePhotoChangListener onTimePhotoChangListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes first so that onEventMainThread can react to cloud changes; the
        // isRegistered check keeps a second onCreate from registering twice, and onDestroy
        // unregisters.
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Everything below needs the host activity: the inflater, the playback helper singleton
        // and the input method service.
        if (getActivity() == null) {
            throw new NullPointerException("HistoryListFragment getActivity() == null");
        }
        inflater = LayoutInflater.from(getActivity());
        mRemotePlayBackHelper = RemotePlayBackHelper.getInstance(getActivity().getApplication());
        // The password dialog uses imm to force the keyboard open and to hide it again.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /* speed control =================== */

    public void initTimePhotoLayout(View layout) {
        // Wires a speed row that lives in an outer layout. The slow and fast buttons go through
        // onClick to the SpeedControlView, and its changes come back through onSpeedChangListener.
        // If an album already runs, it takes the current speed at once; otherwise
        // startPlayTimeAlbum reads the speed when the album starts.
        speedControlView = (SpeedControlView) layout.findViewById(R.id.speed_control_view);
        speedControlView.setOnSpeedChangListener(this);
        layout.findViewById(R.id.slow_speed_iv).setOnClickListener(this);
        layout.findViewById(R.id.fast_speed_iv).setOnClickListener(this);
        if (mTimeAlbumManager != null) {
            mTimeAlbumManager.setImageInterval(speedControlView.getSpeed());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init builds the list and adapter, and initCustomListener builds the touch listener. Both
        // must run before setDeviceInfoEx or setCloudList, which use those views.
        View mRootView = inflater.inflate(R.layout.history_list_fragment, container, false);
        listContainerLayout = (LinearLayout) mRootView.findViewById(R.id.history_list_container);
        listContainerLayout.setOnClickListener(this);
        deleteVideoText = (TextView) mRootView.findViewById(R.id.delete_playback);
        deleteVideoText.setOnClickListener(this);
        init(mRootView);
        initCustomListener();
        return mRootView;
    }

    /**
     * Size of the zoomable area: the full screen width, and a 16:9 height from width times 0.5625.
     * For example, a width of 1080 px gives (int)(1080*0.5625) = 607 px.
     */
    private int itemWidth, itemHeight;

    /**
     * 设置播放控制 监听
     */
    private void initCustomListener() {

        // Built once here, but attached to the surface only on the playback success message and
        // detached by stopRemoteListPlayer, so gestures reach the player only while a file plays.
        mRemotePlayBackTouchListener = new CustomTouchListener() {
            // 最大缩放，拖动等
            @Override
            public boolean canZoom(float scale) {
                // Zoom is allowed only in status 5, the state the success message sets.
                if (status == 5) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean canDrag(int direction) {
                // Dragging pans a zoomed frame, so it is allowed only after the scale has moved
                // away from 1.
                if (mPlayScale != 1f) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onZoom(float scale) {
            }

            @Override
            public void onDrag(int direction, float xDistance, float yDistance) {

            }

            @Override
            public void onEnd(int endData) {
                // An end value of 2 is logged and counted as one two-finger zoom in the statistics
                // events.
                if (endData == 2) {
                    LogUtil.debugLog("testZoom", "一次双指放大");
                    HikStat.onEvent(HikAction.ACTION_Kneading);
                }
            }

            @Override
            public void onMove(View view, MotionEvent ev) {
                // Touch reaches the fish-eye helper only when a manager and a control exist, the
                // camera supports fish-eye or horizontal panorama, and a correction mode is set
                // (not -1). && binds tighter than ||, so the middle test means supports neither.
                if (mRemotePlayBackMgr == null || mRealplayerControl == null
                        || !mRealplayerControl.supportFishEye() && !mRealplayerControl.supportHorizontalPanoramic()
                        || mRealplayerControl.getFecCorrectMode() == -1) {
                    return;
                }
                // The window index comes from the view's position tag and defaults to window 0
                // when the tag is absent.
                int windIndex = 0;
                if (view != null && view.getTag(R.id.tag_key_position) != null) {
                    windIndex = (Integer) view.getTag(R.id.tag_key_position);
                }
                if (mRemotePlayBackMgr.fecHelper != null) {
                    mRemotePlayBackMgr.fecHelper.onTouchMove(windIndex, ev.getX(), ev.getY());
                }
            }

            @Override
            public void onDown(View view, MotionEvent ev) {
                // Same guard as onMove; the down point starts the correction drag that onMove then
                // continues.
                if (mRemotePlayBackMgr == null || mRealplayerControl == null
                        || !mRealplayerControl.supportFishEye() && !mRealplayerControl.supportHorizontalPanoramic()
                        || mRealplayerControl.getFecCorrectMode() == -1) {
                    return;
                }
                int windIndex = 0;
                if (view != null && view.getTag(R.id.tag_key_position) != null) {
                    windIndex = (Integer) view.getTag(R.id.tag_key_position);
                }
                if (mRemotePlayBackMgr.fecHelper != null) {
                    mRemotePlayBackMgr.fecHelper.onTouchDown(windIndex, ev.getX(), ev.getY());
                }
            }

            @Override
            public void onDoubleClick(MotionEvent ev) {
            }

            @Override
            public void onSingleClick() {
                // A single tap opens the full-screen popup only when the host is a
                // MultiRealPlayActivity; in other hosts it does nothing.
                if (getActivity() instanceof MultiRealPlayActivity) {
                    ((MultiRealPlayActivity) getActivity())
                            .getOpControl()
                            .showScreenFullPopup();
                }
            }

            @Override
            public void onZoomChange(float scale, RectF curRectF, RectF pfectF) {
                if (status == 5) {
                    // Scales just above 1 are raised to 1.1, so a pinch to 1.05 shows as 1.1.
                    // Exactly 1 passes through unchanged, which clears the zoomed region.
                    if (scale > 1 && scale < 1.1f) {
                        scale = 1.1f;
                    }
                    setPlayScaleUI(scale, curRectF, pfectF);
                }
            }
        };
        // The zoom area is set to the whole item, screen width by 16:9 height, and the success
        // message applies it again on every playback start.
        DisplayMetrics mDisplayMetrics = getActivity().getResources().getDisplayMetrics();
        itemWidth = mDisplayMetrics.widthPixels;
        itemHeight = (int) (mDisplayMetrics.widthPixels * 0.5625);
        mRemotePlayBackTouchListener.setSacaleRect(4, 0, 0, itemWidth, itemHeight);
    }

    /**
     * 实时预览 缩放 界面 逻辑 前提是 缩放倍数改变了
     *
     * @param scale 缩放倍数
     */
    private void setPlayScaleUI(float scale, RectF curRectF, RectF pfectF) {
        // Three cases. Going back to 1 from a zoom clears the display region. A repeat of the same
        // non-1 scale only moves the region and returns, leaving mPlayScale alone and not
        // notifying the control. A new scale sets the region, records it and notifies the control.
        // A return to 1 while already at 1 does nothing, and setDisplayRegion failures are only
        // logged.
        if (scale == 1f) {
            if (mPlayScale == scale) {
                return;
            } else {
                try {
                    mRemotePlayBackMgr.setDisplayRegion(false, null, null);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        } else if (mPlayScale == scale) {
            try {
                mRemotePlayBackMgr.setDisplayRegion(true, curRectF, pfectF);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return;
        } else {
            try {
                mRemotePlayBackMgr.setDisplayRegion(true, curRectF, pfectF);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the scale really changed, so the control's zoom UI is told once per
        // change and not on every pan.
        mPlayScale = scale;
        mRealplayerControl.onHistoryZoomChange(scale);
    }

    public void setListViewHeight(int height) {

        // The container always takes the given height, but the list collapses to 0 when it has no
        // rows, so the placeholders in the container fill the space. Needs init to have run.
        ViewGroup.LayoutParams histoyLayoutParams = listContainerLayout.getLayoutParams();
        histoyLayoutParams.height = height;
        listContainerLayout.setLayoutParams(histoyLayoutParams);
        if (list.size() == 0) {
            setHistoryListHeight(0);
        } else {
            setHistoryListHeight(height);
        }
    }

    private void setHistoryListHeight(int height) {
        ViewGroup.LayoutParams historyListLayoutParams = mHistoryList.getLayoutParams();
        historyListLayoutParams.height = height;
        mHistoryList.setLayoutParams(historyListLayoutParams);
    }

    private void init(View mRootView) {
        mHistoryList = (PullToRefreshListView) mRootView.findViewById(R.id.history_list);
        // A header pull gets the standard header layout, and a footer pull gets the history
        // footer.
        mHistoryList.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter,
                                        PullToRefreshBase.Orientation orientation) {
                LoadingLayout layout = null;
                if (headerOrFooter) {
                    layout = new PullToRefreshHeader(context);
                } else {
                    layout = new HistoryPullToRefreshFooter(context);
                }
                return layout;
            }
        });
        // Only a pull at the end triggers a refresh, that is, loading the next page. isHeader is
        // forwarded so the host can tell which end was pulled.
        mHistoryList.setMode(IPullToRefresh.Mode.PULL_FROM_END);

        mHistoryList.onRefreshListener = new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean isHeader) {
                if (onHistoryRefreshListener != null) {
                    onHistoryRefreshListener.onHistoryRefreshListener(isHeader);
                }
            }
        };

        list = new ArrayList<>();
        // The adapter keeps a reference to this list, which is why the rest of the class never
        // replaces the field.
        historyListAdapter = new HistoryListAdapter(getActivity(), list, true);
        historyListAdapter.setOnHistoryItemClickListener(this);
        mHistoryList.setAdapter(historyListAdapter);
    }

    /**
     * 设置设备信息，显示是否开通云存储
     */
    public void setDeviceInfoEx(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx, RealPlayerControl player) {
        // Resets the view for a new camera and chooses a placeholder from its cloud state. For a
        // multi-channel, unshared device, the per-channel cloud info decides: none or status -1
        // shows the open-cloud ad, status 2 shows the overdue banner over a loading view, and
        // anything else shows loading. Other unshared devices use the device's own cloud status
        // the same way, and shared cameras always show loading.
        this.mRealplayerControl = player;
        this.mDeviceInfoEx = deviceInfoEx;
        this.mCameraInfoEx = cameraInfoEx;
        // Cleared in place before notifying, so the adapter drops the previous camera's rows at
        // once.
        list.clear();
        historyListAdapter.setDeviceInfoEx(deviceInfoEx);
        historyListAdapter.notifyDataSetChanged();
        // The previous camera's overdue header must come off the ListView, or it would stay above
        // the new rows.
        if (headView != null) {
            mHistoryList.refreshableView.removeHeaderView(headView);
            headView = null;
        }
        if (deviceInfoEx.getChannelNumber() > 1 && !cameraInfoEx.isShared()) {
            CloudDeviceInfo cloudInfo = CloudStateHelper.getCloudInfoBySerial(mDeviceInfoEx.getDeviceSerial(),
                    cameraInfoEx.getChannelNo());
            if (cloudInfo == null) {
                View mHeadView = inflater.inflate(R.layout.history_list_head_layout, null);
                ImageView adIv = (ImageView) mHeadView.findViewById(R.id.cloud_ad_image);
                // One of two ad images, chosen at random with even odds.
                adIv.setImageResource(new Random().nextInt(2) == 1 ? R.drawable.cloud_storage_family
                        : R.drawable.cloud_storage_shop);
                adIv.setOnClickListener(new OpenCloudClickListener());
                TextView openBtn = (TextView) mHeadView.findViewById(R.id.open_btn);
                openBtn.setText(R.string.playback_trial_cloud);
                openBtn.setOnClickListener(new OpenCloudClickListener());
                mHistoryList.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                listContainerLayout.removeAllViews();
                listContainerLayout.addView(mHeadView);
            } else if (cloudInfo.getStatus() == -1) {
                View mHeadView = inflater.inflate(R.layout.history_list_head_layout, null);
                ImageView adIv = (ImageView) mHeadView.findViewById(R.id.cloud_ad_image);
                // Loading the ad image may run out of memory; the error is logged and the header
                // is still built and added.
                try {
                    adIv.setImageResource(new Random().nextInt(2) == 1 ? R.drawable.cloud_storage_family
                            : R.drawable.cloud_storage_shop);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                adIv.setOnClickListener(new OpenCloudClickListener());
                TextView openBtn = (TextView) mHeadView.findViewById(R.id.open_btn);
                // The button wording comes from device-level cloud info, looked up without the
                // channel. It shows the free-trial text when the device offers a trial or free
                // cloud, and the standard open text otherwise.
                CloudDeviceInfo lCloudInfo = CloudStateHelper.getCloudInfoBySerial(mDeviceInfoEx.getDeviceSerial());
                if (lCloudInfo != null
                        && (lCloudInfo.getTryCloud() == 1 || lCloudInfo.getFreeCloud() == 1)) {
                    openBtn.setText(R.string.cloud_storage_free_trial);
                } else {
                    openBtn.setText(R.string.playback_trial_cloud);
                }
                openBtn.setOnClickListener(new OpenCloudClickListener());
                mHistoryList.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                listContainerLayout.removeAllViews();
                listContainerLayout.addView(mHeadView);
            } else if (cloudInfo.getStatus() == 2) {
                // The overdue flag makes setCloudList keep this banner once data arrives; until
                // then a loading view sits below the banner.
                isOverDue = true;
                listContainerLayout.setVisibility(View.VISIBLE);
                listContainerLayout.removeAllViews();
                listContainerLayout.addView(getOverDueView());
                listContainerLayout.addView(inflater.inflate(R.layout.history_list_loading_fragment, null));
            } else {
                isOverDue = false;
                mHistoryList.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                listContainerLayout.removeAllViews();
                listContainerLayout.addView(inflater.inflate(R.layout.history_list_loading_fragment, null));
            }
        } else if (deviceInfoEx.getCloudStatus() == -1 && !cameraInfoEx.isShared()) {
            View mHeadView = inflater.inflate(R.layout.history_list_head_layout, null);
            ImageView adIv = (ImageView) mHeadView.findViewById(R.id.cloud_ad_image);
            adIv.setImageResource(new Random().nextInt(2) == 1 ? R.drawable.cloud_storage_family
                    : R.drawable.cloud_storage_shop);
            adIv.setOnClickListener(new OpenCloudClickListener());
            TextView openBtn = (TextView) mHeadView.findViewById(R.id.open_btn);
            CloudDeviceInfo lCloudInfo = CloudStateHelper.getCloudInfoBySerial(mDeviceInfoEx.getDeviceSerial());
            if (lCloudInfo != null && (lCloudInfo.getTryCloud() == 1 || lCloudInfo.getFreeCloud() == 1)) {
                openBtn.setText(R.string.cloud_storage_free_trial);
            } else {
                openBtn.setText(R.string.playback_trial_cloud);
            }
            openBtn.setOnClickListener(new OpenCloudClickListener());
            mHistoryList.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
            listContainerLayout.removeAllViews();
            listContainerLayout.addView(mHeadView);
        } else if (deviceInfoEx.getCloudStatus() == 2 && !cameraInfoEx.isShared()) {
            isOverDue = true;
            listContainerLayout.setVisibility(View.VISIBLE);
            listContainerLayout.removeAllViews();
            listContainerLayout.addView(getOverDueView());
            listContainerLayout.addView(inflater.inflate(R.layout.history_list_loading_fragment, null));
        } else {
            isOverDue = false;
            mHistoryList.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
            listContainerLayout.removeAllViews();
            listContainerLayout.addView(inflater.inflate(R.layout.history_list_loading_fragment, null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceCloudInfoChangedEvent event) {
        // Runs on the main thread after a cloud info change. Once the device-level status is
        // neither 2 nor -1, the ad or overdue placeholders are removed, and a no-data view is
        // added if no rows are loaded. It reads mDeviceInfoEx directly, so setDeviceInfoEx must
        // have run first.
        if (!(mDeviceInfoEx.getCloudStatus() == 2 || mDeviceInfoEx.getCloudStatus() == -1)) {
            if (headView != null) {
                mHistoryList.refreshableView.removeHeaderView(headView);
                headView = null;
            }
            listContainerLayout.removeAllViews();
            if (list == null || list.size() == 0) {
                listContainerLayout.addView(inflater.inflate(R.layout.history_list_nodata_fragment, null));
            }
        }
    }

    private View getOverDueView() {
        // Builds a new banner on every call; both the image and the continue button open the cloud
        // page through OverDueClickListener.
        View mHeadView = inflater.inflate(R.layout.history_list_overdue_head_layout, null);
        mHeadView.findViewById(R.id.overdue_cloud_ad_image).setOnClickListener(new OverDueClickListener());
        mHeadView.findViewById(R.id.conntine_using_btn).setOnClickListener(new OverDueClickListener());
        return mHeadView;
    }

    public void setCloudList(List<HistoryCloudFile> cloudList) {
        // Takes one page of day rows after stopping the refresh spinner. A multi-channel, unshared
        // device whose channel has no cloud or status -1 returns early, so the ad stays up. An
        // empty page ends paging or shows the overdue banner or no-data view. A non-empty page is
        // appended, a detail query starts, and footer paging is turned back on.
        mHistoryList.onRefreshComplete();
        if (mDeviceInfoEx.getChannelNumber() > 1 && !mCameraInfoEx.isShared()) {
            CloudDeviceInfo cloudInfo = CloudStateHelper.getCloudInfoBySerial(mDeviceInfoEx.getDeviceSerial(),
                    mCameraInfoEx.getChannelNo());
            if (cloudInfo == null || (cloudInfo != null && cloudInfo.getStatus() == -1)) {
                return;
            }
        }
        if (mDeviceInfoEx.getCloudStatus() == -1 && mDeviceInfoEx.getChannelNumber() < 2 && !mCameraInfoEx.isShared()) {
            mHistoryList.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
        } else if (cloudList == null || cloudList.size() == 0) {
            // An empty page after earlier pages means the end was reached, so the footer pull is
            // turned off and the loaded rows stay visible.
            if (this.list.size() > 0) {
                mHistoryList.setVisibility(View.VISIBLE);
                mHistoryList.onRefreshComplete();
                mHistoryList.setFooterRefreshEnabled(false);
            } else {
                mHistoryList.setFooterRefreshEnabled(false);
                mHistoryList.setVisibility(View.VISIBLE);
                mHistoryList.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                // With nothing loaded and the overdue flag set, the second child of the container
                // (the loading view under the banner) is removed first. If a loading layout is
                // still found, the container is rebuilt with only the banner, reusing headView if
                // it already exists.
                if (isOverDue) {
                    if (listContainerLayout.getChildCount() > 1) {
                        listContainerLayout.removeViewAt(1);
                    }
                    View loadingLayout = listContainerLayout.findViewById(R.id.loading_layout);
                    if (loadingLayout != null) {
                        listContainerLayout.removeAllViews();
                        if (headView == null) {
                            headView = getOverDueView();
                        }
                        listContainerLayout.addView(headView);
                    }
                } else {
                    listContainerLayout.removeAllViews();
                    listContainerLayout.addView(inflater.inflate(R.layout.history_list_nodata_fragment, null));
                }
            }
        } else {
            // Pages accumulate instead of replacing each other. initDetail receives both the whole
            // list and the new page.
            this.list.addAll(cloudList);
            historyListAdapter.notifyDataSetChanged();
            initDetail(cloudList);
            mHistoryList.setVisibility(View.VISIBLE);
            listContainerLayout.setVisibility(View.GONE);
            // The banner becomes a ListView header only once; the null check keeps later pages
            // from adding a second banner.
            if (isOverDue) {
                listContainerLayout.removeAllViews();
                if (headView == null) {
                    headView = getOverDueView();
                    mHistoryList.refreshableView.addHeaderView(headView);
                }
            }
            // Turned back on after every non-empty page, so the next pull at the end asks for the
            // following page.
            mHistoryList.setFooterRefreshEnabled(true);
        }
    }

    private void initDetail(List<HistoryCloudFile> cloudList) {
        // Only one detail query runs at a time: any pending task is cancelled before the new one
        // starts. Success only redraws the rows, a failure leaves them as they are, and
        // onDestroyView cancels the last task.
        if (mQueryHistroyCloudDetailAsynTask != null) {
            mQueryHistroyCloudDetailAsynTask.cancel(true);
            mQueryHistroyCloudDetailAsynTask = null;
        }
        mQueryHistroyCloudDetailAsynTask = new QueryHistroyCloudDetailAsynTask(mDeviceInfoEx.getDeviceSerial(),
                mCameraInfoEx.getChannelNo(), new QueryHistroyCloudDetailAsynTask.OnQueryHistoryCloudDetailListener() {

            @Override
            public void onQueryHistoryCloudDetailSuccessListener() {
                historyListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryHistoryCloudDetailFailListener(int aError) {

            }
        });
        // The task gets the full list and the new page, and its success callback redraws the
        // adapter for both.
        mQueryHistroyCloudDetailAsynTask.execute(list, cloudList);
    }

    /**
     * Shared by the ad image and the open button. It records a statistics event, then opens the
     * cloud page with the extra argument 3, which OverDueClickListener leaves out.
     */
    class OpenCloudClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            HikStat.onEvent(HikAction.ACTION_REAL_cloud_open);
            CloudStateHelper.openCloudPage(mDeviceInfoEx, mCameraInfoEx, getActivity(), 3);
        }

    }

    /**
     * Opens the cloud page from the overdue banner, after recording its own statistics event.
     */
    class OverDueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            HikStat.onEvent(HikAction.ACTION_REAL_cloud_continue);
            CloudStateHelper.openCloudPage(mDeviceInfoEx, mCameraInfoEx, getActivity());
        }

    }

    public void queryException() {
        // If rows are already shown, a failed page only shows a toast and keeps them. With no
        // rows, the container switches to a load-fail view whose refresh image goes to onClick,
        // which starts loading again.
        if (mHistoryList != null) {
            mHistoryList.onRefreshComplete();
        }
        if (list.size() > 0) {
            mHistoryList.setVisibility(View.VISIBLE);
            Utils.showToast(getActivity(), R.string.query_camera_fail_network_exception);
        } else {
            mHistoryList.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
            listContainerLayout.removeAllViews();
            View loadFailView = inflater.inflate(R.layout.history_list_loadfail_fragment, null);
            listContainerLayout.addView(loadFailView);
            loadFailView.findViewById(R.id.refeash_image).setOnClickListener(this);
        }
    }

    /* Edit =========================== */
    public void setListEdit(boolean isEdit) {
        // Leaving edit mode also resets the delete text, because onSelectedChangeListener may have
        // added a count to it.
        if (isEdit) {
            deleteVideoText.setVisibility(View.VISIBLE);
        } else {
            deleteVideoText.setText(R.string.delete);
            deleteVideoText.setVisibility(View.GONE);
        }
        this.historyListAdapter.setEdit(isEdit);
        historyListAdapter.notifyDataSetChanged();

    }

    public boolean getEdit() {
        // Edit state is kept by the adapter, not by this fragment.
        return historyListAdapter.getEdit();
    }

    public void setExpandStatus(int status) {
        // Guarded against a missing adapter, so the host can call it before the view exists
        // without error.
        if (historyListAdapter != null) {
            historyListAdapter.setExpandStatus(status);
            historyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks to the host; every call site checks onHistoryRefreshListener for null, so the host
     * may leave it unset.
     */
    public interface OnHistoryRefreshListener {
        void onHistoryRefreshListener(boolean isHeader);

        void refreshTimeShaftFile(long startTime, long endTime);

        void onHistoryPlayStatusChangeListener(int status);

        void updateVideoStatus(boolean isRecord);

        void startAnimation(CloudFile cloudFile);

        void onHistoryPlayUpdateListener(Calendar time);

    }

    public void setOnHistoryRefreshListener(OnHistoryRefreshListener onHistoryRefreshListener) {
        this.onHistoryRefreshListener = onHistoryRefreshListener;
    }

    /**
     * Handles a day header's play button. A click on a different day than the running album stops
     * that album and starts one for the new day. Otherwise the first click starts an album, and
     * later clicks flip the manager's notified flag: true is paused with the play icon, false is
     * running with the pause icon.
     */
    @Override
    public void onHistoryPlayItemClickListener(String headDate, List<CloudFile> list, ImageView timePlay,
                                               ImageView timeStop) {
        // An empty timePlayDate means no album has run; a different non-empty date means the user
        // switched to another day.
        if (!timePlayDate.equals("") && !timePlayDate.equals(headDate)) {
            HikStat.onEvent(HikAction.ACTION_REAL_fast_play);
            if (mTimeAlbumManager != null) {
                // 快放 -> 快放
                timePlayDate = "";
                timePlayIv.setImageResource(R.drawable.time_play_selector);
                timeStopIv.setVisibility(View.GONE);
                mRemotePlayBackHelper.stopTimeAlbum(mTimeAlbumManager);
                mTimeAlbumManager = null;
            }
            this.timePlayIv = timePlay;
            this.timeStopIv = timeStop;
            // When the clicked day is expanded, its rows are hour chunks, so the day's full file
            // list is rebuilt from them instead of using the files passed in.
            if (historyListAdapter.getExpandDate().size() > 0) {
                if (historyListAdapter.getExpandDate().containsKey(headDate)) {
                    startPlayTimeAlbum(getHeadDateCloudFile(headDate), headDate);
                } else {
                    startPlayTimeAlbum(list, headDate);
                }
                // recoverListData runs after the album starts, because it clears the adapter's
                // expand state and folds every row back into whole days.
                recoverListData();
            } else {
                startPlayTimeAlbum(list, headDate);
            }
        } else {
            HikStat.onEvent(HikAction.ACTION_REAL_fast_play);
            this.timePlayIv = timePlay;
            this.timeStopIv = timeStop;
            if (mTimeAlbumManager == null) {
                // 播放 -> 快放
                if (historyListAdapter.getExpandDate().size() > 0) {
                    if (historyListAdapter.getExpandDate().containsKey(headDate)) {
                        startPlayTimeAlbum(getHeadDateCloudFile(headDate), headDate);
                    } else {
                        startPlayTimeAlbum(list, headDate);
                    }
                    recoverListData();
                } else {
                    startPlayTimeAlbum(list, headDate);
                }
            } else {
                // notified true means paused, so this click resumes the album and shows the pause
                // icon.
                boolean notified = mTimeAlbumManager.notified;
                if (notified) {
                    // 开启 -> 播放
                    timePlayIv.setImageResource(R.drawable.time_pause_selector);
                    mTimeAlbumManager.setNotified(false);
                } else {
                    // 播放 -> 暂停
                    HikStat.onEvent(HikAction.ACTION_REAL_fast_play_pause);
                    timePlayIv.setImageResource(R.drawable.time_play_selector);
                    mTimeAlbumManager.setNotified(true);
                }
            }
        }
    }

    @Override
    public void onHistoryStopItemClickListener(String headDate) {
        stopPlayTimeAlbum();
    }

    private List<CloudFile> getHeadDateCloudFile(String headDate) {
        // Gathers every file filed under one date. Rows without a head date take the last date
        // seen, so for rows A (date D), B (no date) and C (date E), asking for D returns the files
        // of A and B. An unknown date gives an empty list.
        String tempHeadDate = "";
        List<CloudFile> allCloudFile = new ArrayList<>();
        HistoryCloudFile cloudFile;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            cloudFile = list.get(i);
            if (cloudFile.getHeadDate() == null || cloudFile.getHeadDate().equals("")) {
                if (tempHeadDate.equals(headDate)) {
                    allCloudFile.addAll(cloudFile.getCloudFileList());
                }
            } else {
                tempHeadDate = cloudFile.getHeadDate();
                if (tempHeadDate.equals(headDate)) {
                    allCloudFile.addAll(cloudFile.getCloudFileList());
                }
            }
        }
        return allCloudFile;
    }

    private void startPlayTimeAlbum(List<CloudFile> cloudFiles, String headDate) {
        // Switches the player from file playback to a slideshow. It stops any file player, marks
        // the day, tells the manager callback, stops live views in the host (which must be a
        // MultiRealPlayActivity), and reuses the same surface. All fields of the new
        // TimeAlbumManager are set before startTimeAlbum is called.
        stopRemoteListPlayer();
        timePlayDate = headDate;
        timePlayIv.setImageResource(R.drawable.time_pause_selector);
        timeStopIv.setVisibility(View.VISIBLE);
        if (historyManagerCallback != null) {
            historyManagerCallback.onPlayTimeAlbumStart();
        }
        ((MultiRealPlayActivity) getActivity()).stopAllRealplay();
        mRealplayerControl.setStartPlayTimeAlbumUI();
        mTimeAlbumManager = new TimeAlbumManager(getActivity());
        mTimeAlbumManager.cloudFiles = cloudFiles;
        mTimeAlbumManager.deviceInfo = this.mDeviceInfoEx;
        mTimeAlbumManager.listener = this;
        mTimeAlbumManager.unusedFlag = true;
        mTimeAlbumManager.surfaceHolder = mRealplayerControl.getmSurfaceView().getHolder();
        // a later album takes the speed row's value here; the first takes it as the row is made
        if (speedControlView != null) {
            mTimeAlbumManager.setImageInterval(speedControlView.getSpeed());
        }
        mRemotePlayBackHelper.startTimeAlbum(mTimeAlbumManager, null);
        // The adapter is switched into album mode, and stopPlayTimeAlbum switches it back.
        historyListAdapter.setTimePhoto(true);
        if (onTimePhotoChangListener != null) {
            onTimePhotoChangListener.onStartTimePhotoListener();
        }
        ((MultiRealPlayActivity) getActivity()).disableSensorOrientation();
    }

    public boolean stopPlayTimeAlbum() {
        // Returns false and does nothing when no album runs, so callers can call it before any
        // file playback. Otherwise it undoes startPlayTimeAlbum: restores sensor rotation, resets
        // timePlayDate and the header icons, stops and drops the manager, and restores the player
        // UI.
        if (mTimeAlbumManager != null) {
            ((MultiRealPlayActivity) getActivity()).enableSensorOrientation();
            timePlayDate = "";
            timePlayIv.setImageResource(R.drawable.time_play_selector);
            timeStopIv.setVisibility(View.GONE);
            mRemotePlayBackHelper.stopTimeAlbum(mTimeAlbumManager);
            historyListAdapter.setTimePhoto(false);
            mTimeAlbumManager = null;
            mRealplayerControl.setStopPlayTimeAlbumUI();
            if (onTimePhotoChangListener != null) {
                onTimePhotoChangListener.onStopTimePhotoListener();
            }
            return true;
        }
        return false;
    }

    /**
     * 按日期重新整理回放列表
     *
     * @param cloudList 待整理的数据
     */
    private void sortHistoryCloudFile(List<HistoryCloudFile> cloudList) {
        // Rebuilds the rows after files were removed. Step one merges rows into one per head date,
        // with dateless rows going to the date above them. Step two splits days that the adapter
        // still marks as expanded into hour chunks. Step three drops rows left with no files, and
        // the result replaces list in place.
        HistoryCloudFile cloudFile = null;
        int size = cloudList.size();
        String str = "";
        String headDate = "";
        List<String> headDates = new ArrayList<>();
        // Dates are collected in list order, so the merged days keep their original order.
        for (int i = 0; i < size; i++) {
            headDate = cloudList.get(i).getHeadDate();
            if (headDate != null && !headDate.equals("")) {
                headDates.add(headDate);
            }
        }
        List<HistoryCloudFile> list1 = new ArrayList<>();
        size = headDates.size();
        for (int i = 0; i < size; i++) {
            List<CloudFile> allCloudFile = new ArrayList<>();
            int length = cloudList.size();
            for (int j = 0; j < length; j++) {
                cloudFile = cloudList.get(j);
                // str holds the most recent head date seen, and dateless rows are credited to it.
                if (cloudFile.getHeadDate() == null || cloudFile.getHeadDate().equals("")) {
                    if (str.equals(headDates.get(i))) {
                        allCloudFile.addAll(cloudFile.getCloudFileList());
                    }
                } else {
                    str = cloudFile.getHeadDate();
                    if (str.equals(headDates.get(i))) {
                        allCloudFile.addAll(cloudFile.getCloudFileList());
                    }
                }
            }
            cloudFile = new HistoryCloudFile();
            cloudFile.setCloudFileList(allCloudFile);
            cloudFile.setHeadDate(headDates.get(i));
            list1.add(cloudFile);
        }
        List<HistoryCloudFile> list2 = new ArrayList<>();
        ArrayMap<String, String> expandDate = historyListAdapter.getExpandDate();
        size = list1.size();
        for (int i = 0; i < size; i++) {
            HistoryCloudFile historyCloudFile = list1.get(i);
            if (expandDate.containsKey(historyCloudFile.getHeadDate())) {
                // 已展开的日期按小时重新分组，每组最多三个同一小时的片段
                List<CloudFile> cloudFileList = historyCloudFile.getCloudFileList();
                int mSize = cloudFileList.size();
                int mHour = -1;
                List<HistoryCloudFile> list = new ArrayList<>();
                // Each pass starts a chunk with file j and takes at most two more files from the
                // same hour. A different hour steps j back, so the loop's own j++ revisits that
                // file. For start hours 9,9,9,9,10 this gives [9,9,9] labelled 9:00, [9] with no
                // label, and [10] labelled 10:00.
                for (int j = 0; j < mSize; j++) {
                    cloudFile = new HistoryCloudFile();
                    CloudFile cFile = null;
                    List<CloudFile> cloudFileList_ = new ArrayList<>();
                    cFile = cloudFileList.get(j);
                    if (DateTimeUtil.parseCalendar(cFile.getStartTime()).get(
                            Calendar.HOUR_OF_DAY) != mHour) {
                        mHour = DateTimeUtil.parseCalendar(cFile.getStartTime()).get(
                                Calendar.HOUR_OF_DAY);
                        cloudFile.setHeadHour(String.valueOf(mHour) + ":00");
                    }
                    cloudFileList_.add(cFile);
                    j++;
                    if (j > mSize - 1) {
                        cloudFile.setCloudFileList(cloudFileList_);
                        list.add(cloudFile);
                    } else {
                        CloudFile cFile1 = cloudFileList.get(j);
                        if (mHour == DateTimeUtil.parseCalendar(
                                cFile1.getStartTime())
                                .get(Calendar.HOUR_OF_DAY)) {
                            cloudFileList_.add(cFile1);
                            j++;
                            if (j > mSize - 1) {
                                cloudFile.setCloudFileList(cloudFileList_);
                                list.add(cloudFile);
                            } else {
                                CloudFile cFile2 = cloudFileList.get(j);
                                if (mHour == DateTimeUtil.parseCalendar(
                                        cFile2.getStartTime()).get(
                                        Calendar.HOUR_OF_DAY)) {
                                    cloudFileList_.add(cFile2);
                                    cloudFile.setCloudFileList(cloudFileList_);
                                    list.add(cloudFile);
                                } else {
                                    cloudFile.setCloudFileList(cloudFileList_);
                                    list.add(cloudFile);
                                    j--;
                                }
                            }
                        } else {
                            cloudFile.setCloudFileList(cloudFileList_);
                            list.add(cloudFile);
                            j--;
                        }
                    }
                }
                // Only the first chunk carries the day's head date, so one day header appears
                // above that day's hour chunks.
                if (list.size() > 0) {
                    list.get(0).setHeadDate(historyCloudFile.getHeadDate());
                    list2.addAll(list);
                }
            } else {
                list2.add(historyCloudFile);
            }
        }
        // 过滤掉无视频数据的项
        List<HistoryCloudFile> lastCloudFileList = new ArrayList<>();
        int kSize = list2.size();
        for (int k = 0; k < kSize; k++) {
            if (list2.get(k).getCloudFileList().size() != 0) {
                lastCloudFileList.add(list2.get(k));
            }
        }
        list.clear();
        list.addAll(lastCloudFileList);
        historyListAdapter.notifyDataSetChanged();
    }

    public void recoverListData() {
        // Undoes every expansion. It clears the adapter's expand state and merges hour chunks back
        // into one row per day, crediting dateless rows to the date above as sortHistoryCloudFile
        // does, but it keeps empty days. Both album and file clicks call it when any day is
        // expanded.
        historyListAdapter.clearExpandData();
        String str = "";
        int size = list.size();
        List<String> headDates = new ArrayList<>();
        List<HistoryCloudFile> cloudDay = new ArrayList<>();
        HistoryCloudFile cloudFile = null;
        String headDate = "";
        for (int i = 0; i < size; i++) {
            cloudFile = list.get(i);
            headDate = cloudFile.getHeadDate();
            if (headDate != null && !headDate.equals("")) {
                headDates.add(headDate);
            }
        }
        size = headDates.size();
        int length = list.size();
        for (int i = 0; i < size; i++) {
            List<CloudFile> tempCloudFileList = new ArrayList<>();
            for (int j = 0; j < length; j++) {
                cloudFile = list.get(j);
                if (cloudFile.getHeadDate() == null || cloudFile.getHeadDate().equals("")) {
                    if (str.equals(headDates.get(i))) {
                        tempCloudFileList.addAll(cloudFile.getCloudFileList());
                    }
                } else {
                    str = cloudFile.getHeadDate();
                    if (str.equals(headDates.get(i))) {
                        tempCloudFileList.addAll(cloudFile.getCloudFileList());
                    }
                }
            }
            cloudFile = new HistoryCloudFile();
            cloudFile.setCloudFileList(tempCloudFileList);
            cloudFile.setHeadDate(headDates.get(i));
            cloudDay.add(cloudFile);
        }

        list.clear();
        list.addAll(cloudDay);
        historyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHistoryExpandItemClickListener(boolean isExpand, String headDate) {
        // Expanding replaces the day's single row with hour chunks at the same index. Collapsing
        // merges all of that day's rows back into one row, keeping the rows before and after it in
        // order.
        String str = null;
        int size;
        HistoryCloudFile oCloudFile = null;
        if (isExpand) {
            HistoryCloudFile cloudFile = null;
            size = list.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                cloudFile = list.get(i);
                if (cloudFile.getHeadDate() != null && cloudFile.getHeadDate().equals(headDate)) {
                    oCloudFile = cloudFile;
                    index = i;
                    break;
                }
            }
            // The day's row is removed first and the chunks are inserted later at that index; if
            // no row has this date, nothing changes.
            if (index != -1) {
                list.remove(index);
            }
            //开启某一天的数据展开
            if (oCloudFile != null) {
                List<CloudFile> cloudFileList = oCloudFile.getCloudFileList();
                // 以小时为单位来展示，每组最多三个同一小时的片段
                int mSize = cloudFileList.size();
                List<HistoryCloudFile> list1 = new ArrayList<>();
                int mHour = -1;
                // Same hour chunking as in sortHistoryCloudFile: at most three files per chunk,
                // with an hour label only where the hour changes.
                for (int j = 0; j < mSize; j++) {
                    cloudFile = new HistoryCloudFile();
                    CloudFile cFile = null;
                    List<CloudFile> cloudFileList_ = new ArrayList<>();
                    cFile = cloudFileList.get(j);
                    if (DateTimeUtil.parseCalendar(cFile.getStartTime()).get(Calendar.HOUR_OF_DAY) != mHour) {
                        mHour = DateTimeUtil.parseCalendar(cFile.getStartTime()).get(Calendar.HOUR_OF_DAY);
                        cloudFile.setHeadHour(String.valueOf(mHour) + ":00");
                    }
                    cloudFileList_.add(cFile);
                    j++;
                    if (j > mSize - 1) {
                        cloudFile.setCloudFileList(cloudFileList_);
                        list1.add(cloudFile);
                    } else {
                        CloudFile cFile1 = cloudFileList.get(j);
                        if (mHour == DateTimeUtil.parseCalendar(cFile1.getStartTime()).get(Calendar.HOUR_OF_DAY)) {
                            cloudFileList_.add(cFile1);
                            j++;
                            if (j > mSize - 1) {
                                cloudFile.setCloudFileList(cloudFileList_);
                                list1.add(cloudFile);
                            } else {
                                CloudFile cFile2 = cloudFileList.get(j);
                                if (mHour == DateTimeUtil.parseCalendar(cFile2.getStartTime()).get(Calendar.HOUR_OF_DAY)) {
                                    cloudFileList_.add(cFile2);
                                    cloudFile.setCloudFileList(cloudFileList_);
                                    list1.add(cloudFile);
                                } else {
                                    cloudFile.setCloudFileList(cloudFileList_);
                                    list1.add(cloudFile);
                                    j--;
                                }
                            }
                        } else {
                            cloudFile.setCloudFileList(cloudFileList_);
                            list1.add(cloudFile);
                            j--;
                        }
                    }

                }
                // A day with no files produces no chunks; its row was already removed above, so
                // the day leaves the list.
                if (list1.size() > 0) {
                    list1.get(0).setHeadDate(headDate);
                    list.addAll(index, list1);
                    historyListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // 收起当天的数据
            HistoryCloudFile historyCloudFile = null;
            size = list.size();
            historyCloudFile = new HistoryCloudFile();
            historyCloudFile.setHeadDate(headDate);
            List<CloudFile> allCloudFiles = new ArrayList<>();
            List<HistoryCloudFile> list_1 = new ArrayList<>();
            List<HistoryCloudFile> list_2 = new ArrayList<>();
            // firstExpand turns false at the first row of the collapsing day. Other rows are then
            // split into those before it (list_1) and after it (list_2), and the merged day goes
            // between them. For example, rows D1, D2, a dateless D2 chunk and D3, collapsing D2,
            // give D1, merged D2, D3.
            boolean firstExpand = true;
            for (int i = 0; i < size; i++) {
                HistoryCloudFile mOCloudFile = list.get(i);
                if (mOCloudFile.getHeadDate() == null || mOCloudFile.getHeadDate().equals("")) {
                    if (str.equals(headDate)) {
                        firstExpand = false;
                        allCloudFiles.addAll(mOCloudFile.getCloudFileList());
                    } else {
                        if (firstExpand) {
                            list_1.add(mOCloudFile);
                        } else {
                            list_2.add(mOCloudFile);
                        }
                    }
                } else {
                    str = mOCloudFile.getHeadDate();
                    if (str.equals(headDate)) {
                        firstExpand = false;
                        allCloudFiles.addAll(mOCloudFile.getCloudFileList());
                    } else {
                        if (firstExpand) {
                            list_1.add(mOCloudFile);
                        } else {
                            list_2.add(mOCloudFile);
                        }
                    }
                }
            }
            historyCloudFile.setCloudFileList(allCloudFiles);
            list.clear();
            list.addAll(list_1);
            list.add(historyCloudFile);
            list.addAll(list_2);
            historyListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryBackItemClickListener(RecyclerView recyclerView,
                                               CloudFile cloudFile, ImageView playImgView) {
        // Handles a file click. Expanded days are folded back first. While an album is running and
        // not paused, the click only pauses it. Otherwise any album stops, live views stop, the
        // file is selected, a new manager is built, the host time shaft receives the file's range,
        // and playback starts.
        if (historyListAdapter.getExpandDate().size() > 0) {
            recoverListData();
        }
        if (mTimeAlbumManager != null && !mTimeAlbumManager.notified) {
            mTimeAlbumManager.setNotified(true);
            timePlayIv.setImageResource(R.drawable.time_play_selector);
        } else {
            stopPlayTimeAlbum();
            this.currentCloudFile = cloudFile;
            ((MultiRealPlayActivity) getActivity()).stopAllRealplay();
            mRealplayerControl.setPlayStart();
            historyListAdapter.setSelPosition(cloudFile.getPositionFlag());
            historyListAdapter.notifyDataSetChanged();
            initRemoteListPlayer();
            if (onHistoryRefreshListener != null) {
                onHistoryRefreshListener.refreshTimeShaftFile(cloudFile.getStartMillis(), cloudFile.getStopMillis());
            }
            mRemotePlayBackHelper.startPlayBack(mRemotePlayBackMgr, cloudFile);
        }
    }

    public CloudFile getCurrentCloudFile() {
        // The current file is hidden while status is 1, the value every stop and failure path
        // sets.
        return status == 1 ? null : currentCloudFile;
    }

    private void initRemoteListPlayer() {
        // Every start uses a new manager: the old one is stopped and dropped, and the new one gets
        // the camera, the handler and the surface. Fish-eye support is fixed when the manager is
        // built. mRealplayerControl must be set, since its surface is read without a check.
        stopRemoteListPlayer();
        if (mRemotePlayBackMgr != null) {
            mRemotePlayBackMgr = null;
        }
        mRemotePlayBackMgr = new RemotePlayBackManager(getActivity(), 1, mRealplayerControl != null && (mRealplayerControl.supportFishEye() || mRealplayerControl.supportHorizontalPanoramic()));
        mRemotePlayBackMgr.setDeviceCameraInfo(this.mCameraInfoEx, this.mDeviceInfoEx);
        mRemotePlayBackMgr.setHandler(playBackHandler);
        mRemotePlayBackMgr.setDisplaySurfaceHolder(mRealplayerControl.getmSurfaceView().getHolder());
        // Status 6 survives this reset, so handleCloudShowSafeBox can still show the key-fetch
        // wording after the SMS path.
        status = status == 6 ? status : 0;
        if (onHistoryRefreshListener != null) {
            onHistoryRefreshListener.onHistoryPlayStatusChangeListener(status);
        }
        // When the camera supports any correction mode, the fish-eye helper gets window 0's
        // surface and its current size.
        if ((mRealplayerControl.supportFishEye()
                || mRealplayerControl.supportHorizontalPanoramic()
                || mRealplayerControl.supportVerticalPanoramic())
                && mRemotePlayBackMgr.fecHelper != null) {
            mRemotePlayBackMgr.fecHelper.setWindowSurfaceHolder(0, mRealplayerControl.getmSurfaceView().getHolder());
            mRemotePlayBackMgr.fecHelper.setSurfaceSize(0, mRealplayerControl.getmSurfaceView().getWidth(), mRealplayerControl.getmSurfaceView().getHeight());
        }
    }

    public void clearAdapterCoverImage() {
        // An empty position clears the selection highlight in the adapter.
        historyListAdapter.setSelPosition("");
        historyListAdapter.notifyDataSetChanged();
    }

    public void stopRemoteListPlayer() {
        // Stops with zero codes, meaning no error is reported.
        stopRemoteListPlayer(0, 0);
    }

    private void stopRemoteListPlayer(int errorCode, int oblatixCode) {
        // Reports the codes to the manager, detaches touch so gestures stop zooming, sets status
        // 1, and stops the progress timer. With a manager present, it also ends any recording, the
        // control's work timer and the playback. Exceptions are logged, so lifecycle callers carry
        // on.
        showPlayInfo();
        setPlayReportErrorCode(errorCode, oblatixCode);
        try {
            if (mRealplayerControl != null && null != mRealplayerControl.getmSurfaceView()) {
                mRealplayerControl.getmSurfaceView().setOnTouchListener(null);
            }
            // Status 1 is what isPlaying and getCurrentCloudFile read as stopped.
            status = 1;
            stopUpdateTimer();
            if (mRemotePlayBackMgr != null) {
                stopRemotePlayBackRecord();
                mRealplayerControl.stopWorkTimer();
                mRemotePlayBackHelper.stopPlayBack(mRemotePlayBackMgr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPlayInfo() {

    }

    private void setPlayReportErrorCode(int errorCode, int oblatixCode) {
        // Without a manager there is nothing to report to; only errorCode is passed on to the
        // manager.
        if (mRemotePlayBackMgr == null) {
            return;
        }
        mRemotePlayBackMgr.setReportErrorCode(errorCode);
    }

    @Override
    public void onSelectedChangeListener(int selectedSize) {
        // Shows the selection count on the delete button: with 3 selected it reads as the delete
        // text followed by (3), and zero restores the plain text.
        if (selectedSize > 0) {
            deleteVideoText.setText(getString(R.string.delete) + "(" + selectedSize + ")");
        } else {
            deleteVideoText.setText(R.string.delete);
        }
    }

    private CloudFile getNextCloudFile() {
        // Walks every file of every row in order and returns the one right after the file whose
        // position flag matches currentCloudFile, crossing row boundaries. Returns null when the
        // current file is last or not found. currentCloudFile must be set.
        boolean isTrue = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            List<CloudFile> cloudFileList = list.get(i).getCloudFileList();
            int mSize = cloudFileList.size();
            for (int j = 0; j < mSize; j++) {
                CloudFile cloudFile = cloudFileList.get(j);
                if (isTrue) {
                    return cloudFile;
                }
                if (cloudFile.getPositionFlag().equals(currentCloudFile.getPositionFlag())) {
                    isTrue = true;
                }
            }
        }
        return null;
    }

    private void stopUpdateTimer() {
        // Cancels both the Timer and its task and clears the fields, so startUpdateTimer can begin
        // fresh.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    private void startUpdateTimer() {
        // Runs at once and then every 500 ms on the Timer thread. The task only reads the play
        // time and posts messages; the handling happens in playBackHandler.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                Calendar oSelTime = mRemotePlayBackMgr.getPlayTime();
                if (oSelTime != null) {
                    sendMessage(MSG_REMOTELIST_PLAY_PROGRESS, oSelTime);
                }
                // A UI update is posted on every tick, and the handler takes no action for it.
                sendMessage(MSG_REMOTELIST_UI_UPDATE, 0, 0);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 500);
    }

    private void sendMessage(int what, Object obj) {
        // Both overloads drop the message once onDestroyView has cleared the handler, so a late
        // timer tick is ignored.
        if (playBackHandler != null) {
            Message msg = playBackHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            playBackHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int what, int arg1, int arg2) {
        if (playBackHandler != null) {
            Message msg = playBackHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            playBackHandler.sendMessage(msg);
        }
    }

    /**
     * Receives the timer's messages and the numeric codes posted by the manager, which setHandler
     * points at this handler.
     */
    private HikHandler playBackHandler = new HikHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing is handled once the handler reports finishing.
            if (this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_REMOTELIST_UI_UPDATE:
                    break;
                case MSG_REMOTELIST_PLAY_PROGRESS:
                    Calendar oSelTime = (Calendar) msg.obj;
                    handlePlayProgress(oSelTime);
                    break;
                // Codes 204 and 206 both mean playback started. The callback first learns whether
                // status was already 5; then status becomes 5, sound follows isOpen, the timer
                // starts, zoom resets to the full frame, and touch is attached to the surface.
                case 204:
                case 206:
                    HikStat.onEvent(HikAction.RRP_play1);
                    if (historyManagerCallback != null) {
                        historyManagerCallback.onPlayBackSuccess((HistoryFragmentPlayer) HistoryListFragment.this,
                                status == 5);
                    }
                    status = 5;
                    showPlayInfo();
                    setPlayReportErrorCode(0, 0);
                    if (onHistoryRefreshListener != null) {
                        onHistoryRefreshListener.onHistoryPlayStatusChangeListener(status);
                    }
                    if (mRealplayerControl != null) {
                        mRealplayerControl.handlePlayBackSuccess(msg, mRemotePlayBackMgr.getPlayBackMode());
                    }
                    if (isOpen) {
                        mRemotePlayBackMgr.openSound();
                    } else {
                        mRemotePlayBackMgr.closeSound();
                    }
                    startUpdateTimer();
                    recoverRegion();
                    mRemotePlayBackTouchListener.setSacaleRect(4, 0, 0, itemWidth, itemHeight);
                    mRealplayerControl.getmSurfaceView().setOnTouchListener(mRemotePlayBackTouchListener);
                    break;
                // Failure codes arrive in arg1 and arg2, and handlePlayFail stops the player and
                // picks the message.
                case 205:
                    handlePlayFail(msg.arg1, msg.arg2);
                    break;
                // The manager reports the end of the file, and the next file is started.
                case 201:
                    handlePlaySegmentOver();
                    break;
                // A password error: the control is told, and when the message carries the file,
                // that file becomes current and the password dialog opens for it.
                case 207:
                    mRealplayerControl.historyPasswordError();
                    if (msg.obj != null && msg.obj instanceof CloudFile) {
                        currentCloudFile = (CloudFile) msg.obj;
                        handleCloudShowSafeBox(null);
                    }
                    break;
                case 209:
                    handleStartRecordSuccess((String) msg.obj);
                    break;
                case 210:
                    handleStartRecordFail(msg.arg1);
                    break;
                // Capture succeeded, with the image path in obj; in landscape the host's
                // full-screen view closes first.
                case 202:
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getActivity() instanceof MultiRealPlayActivity) {
                        ((MultiRealPlayActivity) getActivity()).screenFullDismiss();
                    }
                    if (mRealplayerControl != null) {
                        mRealplayerControl.handleCapturePictureSuccess((String) msg.obj);
                    }
                    break;
                case 203:
                    Utils.showToast(getActivity(), R.string.remoteplayback_capture_fail);
                    break;
                // Codes 214, 215 and 216 step the loading bar to 25, 50 and 75; only 214 also
                // paints the surface black.
                case 214:
                    showLoadingProgress(25);
                    break;
                case 215:
                    if (mRealplayerControl != null) {
                        mRealplayerControl.updateLoadingProgress(50);
                    }
                    break;
                case 216:
                    if (mRealplayerControl != null) {
                        mRealplayerControl.updateLoadingProgress(75);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void handleStartRecordSuccess(String recordPath) {
        // The stored path marks recording as active and is given to the control when recording
        // stops.
        mRecordFilePath = recordPath;
        mRealplayerControl.handleRecordSuccess();
    }

    private void handleStartRecordFail(int errorCode) {
        // After a failed start the record animation is turned off, and a recording is stopped only
        // if a path was already stored.
        Utils.showErrorToast(getActivity(), R.string.remoteplayback_record_fail, errorCode);
        animationSimplifyVideo(false);
        if (null != mRecordFilePath) {
            stopRemotePlayBackRecord();
        }
    }

    private void handlePlayProgress(Calendar oSelTime) {
        // Forwards each polled time and moves on when the seconds left in the current file
        // truncate to 0. Integer division maps any gap from -999 to 999 ms to 0: with stop at
        // 10:00:05.000 and play time 10:00:04.400, 600 ms gives 0. handlePlaySegmentOver rebuilds
        // the player, which cancels the timer.
        if (oSelTime != null) {
            long aStopMillis = currentCloudFile.getStopMillis();
            if (onHistoryRefreshListener != null) {
                onHistoryRefreshListener.onHistoryPlayUpdateListener(oSelTime);
            }
            int lTimeLeft = (int) ((aStopMillis - oSelTime.getTimeInMillis()) / 1000);
            if ((lTimeLeft == 0)) {
                handlePlaySegmentOver();
            }
        }
    }

    private void handlePlayFail(int errorCode, int subErrorCode) {
        // Status is set and reported before stopping, then stopRemoteListPlayer passes both codes
        // to the manager.
        status = 1;
        if (onHistoryRefreshListener != null) {
            onHistoryRefreshListener.onHistoryPlayStatusChangeListener(status);
        }
        stopRemoteListPlayer(errorCode, subErrorCode);
        // Session codes and hardware codes go to their own handlers and show no tip. Every other
        // code becomes a tip that the control displays.
        if (errorCode == 99997 || errorCode == 380146) {
            ActivityUtils.handleSessionException(getActivity());
        } else if (errorCode == 106002 || errorCode == 380128) {
            ActivityUtils.handleHardwareError(getActivity(), null);
        } else {
            String aStatusTip;
            if (errorCode == 330416 || errorCode == 330426
                    || errorCode == 330005 || errorCode == 380045) {
                aStatusTip = getString(R.string.remoteplayback_over_link);
            } else if (errorCode == 330007) {
                aStatusTip = getString(R.string.remoteplayback_connect_device_error);
            } else if (errorCode == 380209) {
                aStatusTip = getString(R.string.remoteplayback_connect_server_error);
            } else if (errorCode == 102004) {
                aStatusTip = getString(R.string.realplay_fail_connect_device);
            } else if (errorCode == 102003 || errorCode == 380121) {
                aStatusTip = getString(R.string.realplay_fail_device_not_exist);
            } else if (errorCode == 400003) {
                aStatusTip = getString(R.string.realplay_fail_device_not_exist);
            } else if (errorCode == 245411) {
                aStatusTip = getString(R.string.device_has_been_unshared);
            } else {
                aStatusTip = getErrorTip(R.string.realplay_play_fail, errorCode);
            }
            // A message id from Utils.getErrorResId, when non-zero, overrides the tip chosen
            // above.
            int resId = Utils.getErrorResId(errorCode);
            if (resId != 0) {
                aStatusTip = getString(resId);
            }
            mRealplayerControl.realPlayBackFail(aStatusTip);
            // These codes also refresh the camera in the background.
            if (errorCode == 380356 || errorCode == 102003 || errorCode == 380121 || errorCode == 380045) {
                updateCameraInfo();
            }
        }
    }

    private void updateCameraInfo() {
        // Runs on the shared thread pool, because the refresh call can throw network SDK
        // exceptions; failures are only logged.
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                if (mDeviceInfoEx != null) {
                    try {
                        CameraMgtCtrl.refreshCameraBySerial(mDeviceInfoEx.getDeviceSerial());
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    } catch (ExtraException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    protected String getErrorTip(int module, int errorCode) {
        // A mapped code gives its own message. An unmapped non-zero code gives the module text
        // followed by the code, so code 123 reads as the text then (123). A code of 0 gives the
        // module text alone.
        StringBuffer sb = new StringBuffer();
        if (errorCode != 0) {
            int resId = Utils.getErrorResId(errorCode);
            if (resId != 0) {
                sb.append(getString(resId));
            } else {
                sb.append(getString(module)).append(" (").append(errorCode).append(")");
            }
        } else {
            sb.append(getString(module));
        }
        return sb.toString();
    }

    public void recoverRegion() {
        // Clears any zoom region and resets the recorded scale to 1; the success message calls it
        // so each file starts unzoomed.
        if (mRemotePlayBackMgr != null) {
            try {
                mRemotePlayBackMgr.setDisplayRegion(false, null, null);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            mPlayScale = 1;
        }
    }

    public boolean isPlaying() {
        // Counts status 5 and 2 as playing, and only when a current file exists.
        return currentCloudFile != null && (status == 5 || status == 2);
    }

    /**
     * Only one password dialog is kept at a time; handleCloudShowSafeBox dismisses the old one
     * first.
     */
    private Dialog safeDialog = null;
    private InputMethodManager imm;
    /**
     * The field of the open dialog, which onActivityResult fills with the key from the verify
     * activity.
     */
    private EditText etEditText = null;

    public void dismissDialog() {
        // Skipped while the activity is finishing, and when the dialog is not showing.
        if (null != safeDialog && safeDialog.isShowing() && !getActivity().isFinishing()) {
            safeDialog.dismiss();
        }
    }

    public void handleCloudShowSafeBox(final CloudFile inCloudFile) {
        // Shows the password prompt for a passed file (an album image) or, when null, for
        // currentCloudFile (file playback). After the SMS path (status 6) on an encrypted device,
        // the tip says the key fetch failed. Otherwise a forgot-password link appears if the
        // device supports random-code auth. The dialog is not cancelable, so it closes only
        // through its buttons.
        dismissDialog();
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.safepwd_dialog, null);
        etEditText = (EditText) layoutView.findViewById(R.id.safepwd_et);
        if (status == 6 && mDeviceInfoEx.isEncrypt()) {
            ((TextView) layoutView.findViewById(R.id.safe_box_tip)).setText(R.string.get_encrypt_key_fail);
        } else if (mDeviceInfoEx.getSupportValue("support_remote_auth_randcode") == 1) {
            TextView forgetPwdTv = (TextView) layoutView.findViewById(R.id.forget_pwd);
            forgetPwdTv.setText(R.string.forget_password);
            forgetPwdTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HikStat.onEvent(HikAction.ACTION_decrypt_via_sms_verification_code);
                    // The task reports back through onGetDeviceOpSmsCodeSuccess or
                    // onGetDeviceOpSmsCodeFail on this fragment.
                    new GetDeviceOpSmsCodeTask(getActivity(),
                            HistoryListFragment.this).execute();
                }
            });
            forgetPwdTv.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.realplay_encrypt_password_error_title)
                .setView(layoutView).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(etEditText.getWindowToken(), 0);
                        // Cancel stops the album if one runs; otherwise it stops file playback and
                        // reports the new status.
                        if (mTimeAlbumManager != null) {
                            stopPlayTimeAlbum();
                        } else {
                            cancelPwdCheckUI();
                        }
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(etEditText.getWindowToken(), 0);
                        String tempPwd = etEditText.getText().toString();
                        // The entry is hashed twice with MD5 and compared, ignoring case, with the
                        // file's key checksum. An empty entry or an empty checksum counts as wrong
                        // and opens the error dialog.
                        String findpwd = MD5Util.getMD5String(MD5Util.getMD5String(tempPwd));
                        String safeChecksum = "";
                        if (inCloudFile != null) {
                            safeChecksum = inCloudFile.getKeyChecksum();
                        } else {
                            safeChecksum = currentCloudFile.getKeyChecksum();
                        }
                        if (TextUtils.isEmpty(tempPwd) || TextUtils.isEmpty(safeChecksum)
                                || !findpwd.equalsIgnoreCase(safeChecksum)) {
                            handleCloudSafePwdError(inCloudFile);
                            return;
                        }
                        // If the double hash also matches the device password hash, the entry
                        // becomes the device password; otherwise it is kept only as safePassword.
                        // Either way it is saved for the current user.
                        if (findpwd.equalsIgnoreCase(mDeviceInfoEx.getPasswordMd5())) {
                            //加密的key
                            mDeviceInfoEx.setPassword(tempPwd, false);
                        } else {
                            mDeviceInfoEx.safePassword = tempPwd;
                        }
                        DevPwdUtil.savePassword(getActivity().getApplication(), mDeviceInfoEx.getDeviceSerial(), tempPwd, LocalInfo.getInstance().getUserName(), mDeviceInfoEx.getSupportValue("support_modify_pwd"));
                        // Resumes whatever asked. An album restarts from the image's file, a
                        // non-album caller with a file gets startAnimation, and a null file
                        // restarts playback of currentCloudFile on the current manager.
                        if (inCloudFile != null) {
                            if (mTimeAlbumManager != null) {
                                mRemotePlayBackHelper.startTimeAlbum(mTimeAlbumManager, inCloudFile);
                            } else if (onHistoryRefreshListener != null) {
                                onHistoryRefreshListener.startAnimation(inCloudFile);
                            }
                        } else {
                            mRemotePlayBackHelper.startPlayBack(mRemotePlayBackMgr, currentCloudFile);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).setCancelable(false);
        if (status == 6 && mDeviceInfoEx.isEncrypt()) {
        } else {
            builder.setTitle(R.string.realplay_encrypt_password_error_title);
        }
        safeDialog = builder.create();
        safeDialog.show();
        // The keyboard is forced open so the user can type the password right away.
        imm.showSoftInput(etEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void handleCloudSafePwdError(final CloudFile inCloudFile) {
        // Retry reopens the prompt for the same file; cancel stops file playback.
        AlertDialog mDialogHolder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.common_passwd_error)
                .setNegativeButton(R.string.refresh,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleCloudShowSafeBox(inCloudFile);
                            }
                        }
                ).setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelPwdCheckUI();
                            }
                        }).create();
        mDialogHolder.show();
    }

    private void cancelPwdCheckUI() {
        // Reports the status after stopping, which stopRemoteListPlayer has just set to 1.
        stopRemoteListPlayer();
        if (onHistoryRefreshListener != null) {
            onHistoryRefreshListener.onHistoryPlayStatusChangeListener(status);
        }
    }

    /**
     * 播放某个片段完成
     */
    private void handlePlaySegmentOver() {
        // A new player is built before looking for the next file, so after the last file playback
        // stays stopped and only a toast shows. Otherwise the next file is selected, the time
        // shaft is updated, and playback starts.
        initRemoteListPlayer();
        CloudFile nextCloudFile = getNextCloudFile();
        // 播完最后一个文件了
        if (nextCloudFile == null) {
            Utils.showToast(getActivity(), R.string.last_record_yet);
            return;
        }
        currentCloudFile = nextCloudFile;
        historyListAdapter.setSelPosition(currentCloudFile.getPositionFlag());
        historyListAdapter.notifyDataSetChanged();
        if (onHistoryRefreshListener != null) {
            onHistoryRefreshListener.refreshTimeShaftFile(currentCloudFile.getStartMillis(), currentCloudFile.getStopMillis());
        }
        mRemotePlayBackHelper.startPlayBack(mRemotePlayBackMgr, currentCloudFile);
    }

    private void showLoadingProgress(
            int progress) {
        // Also paints the surface black, so the loading bar does not show over an old frame.
        if (mRealplayerControl != null) {
            mRealplayerControl.updateLoadingProgress(progress);
            mRealplayerControl.getmSurfaceView().setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * 点击截图
     */
    public void onCapturePicBtnClick() {
        // Capture needs a mounted SD card with at least 10485760 bytes (10 MiB) free; the result
        // arrives as message 202 or 203.
        if (!SDCardUtil.isSDCardAvailable()) {
            Utils.showToast(getActivity(), R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getAvailableSize() < 10485760L) {
            // SD卡空间不足
            Utils.showToast(getActivity(), R.string.remoteplayback_capture_fail_for_memory);
        } else {
            mRemotePlayBackHelper.capturePicture(mRemotePlayBackMgr);
        }

    }

    /**
     * 点击录像
     */
    public void onRecordBtnClick() {

        // Toggles on mRecordFilePath. Starting needs the same 10 MiB of free space and turns on
        // the record animation before the request. The result arrives as message 209 with the
        // path, or 210 with an error code.
        if (null != mRecordFilePath) {
            // 停止录像
            HikStat.onEvent(HikAction.RRP_stopRec);
            stopRemotePlayBackRecord();
        } else {
            HikStat.onEvent(HikAction.RRP_startRec);
            if (!SDCardUtil.isSDCardAvailable()) {
                Utils.showToast(getActivity(), R.string.remoteplayback_SDCard_disable_use);
            } else if (SDCardUtil.getAvailableSize() < 10485760L) {
                Utils.showToast(getActivity(), R.string.remoteplayback_record_fail_for_memory);
            } else {
                // 开始录像
                animationSimplifyVideo(true);

                mRemotePlayBackHelper.startRecord(mRemotePlayBackMgr, getResources());
            }
        }
    }

    private void stopRemotePlayBackRecord() {
        // Does nothing unless recording. In landscape it closes full screen first, hands the
        // stored path to the control, then clears the path so the next click starts a new
        // recording.
        if (null != mRecordFilePath) {

            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getActivity() instanceof MultiRealPlayActivity) {
                ((MultiRealPlayActivity) getActivity()).screenFullDismiss();
            }

            animationSimplifyVideo(false);
            mRemotePlayBackHelper.stopRecord(mRemotePlayBackMgr);
            mRealplayerControl.stopPlayBackRecord(mRecordFilePath);
            mRecordFilePath = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the delete button, the load-fail refresh image and the two speed buttons.
        switch (v.getId()) {
            case R.id.delete_playback:
                HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_delete);
                // With nothing selected only a toast shows; the dialog needs at least one file.
                if (historyListAdapter != null && historyListAdapter.getSelectedCloudFiles().size() <= 0) {
                    Utils.showToast(getActivity(), R.string.playback_choose_delete_video);
                } else {
                    showDelDialog();
                }
                break;
            case R.id.refeash_image:
                HikStat.onEvent(HikAction.ACTION_REAL_playback_reload);
                // Reload puts the loading view back and asks the host for an end-style refresh,
                // passing isHeader false.
                listContainerLayout.removeAllViews();
                View loadView = inflater.inflate(R.layout.history_list_loading_fragment, null);
                listContainerLayout.addView(loadView);
                mHistoryList.setVisibility(View.GONE);
                if (onHistoryRefreshListener != null) {
                    onHistoryRefreshListener.onHistoryRefreshListener(false);
                }
                break;
            case R.id.slow_speed_iv:
                speedControlView.setSlowSpeed();
                break;
            case R.id.fast_speed_iv:
                speedControlView.setFastSpeed();
                break;
        }
    }

    private void animationSimplifyVideo(boolean isRecord) {
        if (onHistoryRefreshListener != null) {
            onHistoryRefreshListener.updateVideoStatus(isRecord);
        }
    }

    /**
     * 显示删除视频弹框
     */
    private void showDelDialog() {
        // Deletes the selected files on a background thread. On success every selected file is
        // removed from the rows. On failure the failed ids are taken out of the selection, and the
        // remaining files, which did delete, are removed.
        int size = historyListAdapter.getSelectedCloudFiles().size();
        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.playback_delete_clips, size))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_delete_confirm);

                        DeleteCloudFileThead deleteCloudFileThread = new DeleteCloudFileThead(
                                getActivity(), historyListAdapter.getSelectedCloudFiles());
                        deleteCloudFileThread.start();
                        deleteCloudFileThread.listener = new DeleteCloudFileThead.DeleteCloudListener() {

                            @Override
                            public void onDeleteSuccessListener() {
                                ArrayMap<String, String> selectedList = historyListAdapter.getSelectedCloudFiles();
                                clearAllDeleteData(selectedList);
                            }

                            @Override
                            public void onDeleteFailureListener(int aRet,
                                                                List<String> failedList) {
                                ArrayMap<String, String> selectedCloudFiles = historyListAdapter.getSelectedCloudFiles();

                                int size = failedList.size();
                                for (int i = 0; i < size; i++) {
                                    // Failed ids may arrive wrapped in brackets and quotes, so
                                    // ["id1"] becomes id1 and can match a selection key.
                                    String fileId = failedList.get(i).replace("[", "").replace("\"", "").replace("]", "");
                                    if (selectedCloudFiles.containsKey(fileId)) {
                                        selectedCloudFiles.remove(fileId);
                                    }
                                }
                                if (selectedCloudFiles.size() > 0) {
                                    clearAllDeleteData(selectedCloudFiles);
                                }
                            }

                        };

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_delete_cancel);

            }
        }).setCancelable(false).show();
    }

    /**
     * 清除指定项的数据删除
     */
    public void clearItemDeleteData(String itemId) {
        // Removes one file id from every row, keeping each row's date and hour labels, then
        // sortHistoryCloudFile regroups the rows and drops emptied ones.
        int size = list.size();
        List<HistoryCloudFile> historyCloudFiles = new ArrayList<>();
        for (int s = 0; s < size; s++) {
            HistoryCloudFile aHistoryCloudFile = new HistoryCloudFile();
            List<CloudFile> cloudFileList = new ArrayList<>();
            HistoryCloudFile historyCloudFile = list.get(s);
            aHistoryCloudFile.setHeadDate(historyCloudFile.getHeadDate());
            aHistoryCloudFile.setHeadHour(historyCloudFile.getHeadHour());
            List<CloudFile> cloudFiles = historyCloudFile.getCloudFileList();
            int length = cloudFiles.size();
            for (int i = 0; i < length; i++) {
                CloudFile cloudFile = cloudFiles.get(i);
                if (!itemId.equals(cloudFile.getFileId())) {
                    cloudFileList.add(cloudFile);
                }
            }
            aHistoryCloudFile.setCloudFileList(cloudFileList);
            historyCloudFiles.add(aHistoryCloudFile);
        }
        sortHistoryCloudFile(historyCloudFiles);
    }

    private void clearAllDeleteData(ArrayMap<String, String> arrayMap) {
        // Filters out a whole set of ids the same way, then leaves edit mode. It also resets the
        // host activity's title bar views, looked up by id on the activity, before regrouping.
        int size = list.size();
        List<HistoryCloudFile> historyCloudFiles = new ArrayList<>();
        for (int s = 0; s < size; s++) {
            HistoryCloudFile aHistoryCloudFile = new HistoryCloudFile();
            List<CloudFile> cloudFileList = new ArrayList<>();
            HistoryCloudFile historyCloudFile = list.get(s);
            aHistoryCloudFile.setHeadDate(historyCloudFile.getHeadDate());
            aHistoryCloudFile.setHeadHour(historyCloudFile.getHeadHour());
            List<CloudFile> cloudFiles = historyCloudFile.getCloudFileList();
            int length = cloudFiles.size();
            for (int i = 0; i < length; i++) {
                CloudFile cloudFile = cloudFiles.get(i);
                if (!arrayMap.containsKey(cloudFile.getFileId())) {
                    cloudFileList.add(cloudFile);
                }
            }
            aHistoryCloudFile.setCloudFileList(cloudFileList);
            historyCloudFiles.add(aHistoryCloudFile);
        }
        setListEdit(false);
        TextView edit = ((TextView) getActivity().findViewById(R.id.device_settings));
        edit.setText(R.string.edit_txt);
        getActivity().findViewById(R.id.device_settings).setBackgroundColor(
                getActivity().getResources().getColor(android.R.color.transparent));
        ((TextView) getActivity().findViewById(R.id.title_text)).setText(R.string.playback);
        getActivity().findViewById(R.id.preview_device_text).setVisibility(View.VISIBLE);
        sortHistoryCloudFile(historyCloudFiles);
    }

    public void setSoundStatus(boolean isOpen) {
        // Applied at once when a player exists, and again on every playback success.
        this.isOpen = isOpen;
        if (mRemotePlayBackMgr != null) {
            if (this.isOpen) {
                mRemotePlayBackMgr.openSound();
            } else {
                mRemotePlayBackMgr.closeSound();
            }
        }
    }

    /**
     * 播放/暂停
     */
    public void onPlayPauseBtnClick(boolean toPlay, Date time) {
        // Pause while playing (status 5) pauses the manager and sets status 3; pause in any other
        // state stops fully. Play from status 3 resumes the same manager; from any other state the
        // player is rebuilt at a restart time.
        if (!toPlay) {
            // 暂停-->停止播放
            if (status != 5) {
                pauseStop();
            } else {
                HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_pause);
                status = 3;
                // Any running recording ends before the pause.
                stopRemotePlayBackRecord();
                mRemotePlayBackHelper.pausePlayBack(mRemotePlayBackMgr);
            }
        } else {
            HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_play);

            if (status != 3) {
                this.pausePlay(time);
            } else {
                mRemotePlayBackHelper.resumePlayBack(mRemotePlayBackMgr);
                status = 5;
            }
        }
    }

    /**
     * 重新开启播放
     */
    private void pausePlay(Date time) {
        // The restart time is the manager's last play time, else the given time, else the file's
        // start, else 0. Nothing plays without a current file.
        Calendar calendar = null;
        if (mRemotePlayBackMgr != null) {
            calendar = mRemotePlayBackMgr.getPlayTime();
        }
        Calendar restarTime = Calendar.getInstance();
        restarTime.setTimeInMillis(calendar != null ? calendar.getTimeInMillis() : (time != null ? time.getTime() : (currentCloudFile != null ? currentCloudFile.getStartMillis() : 0)));
        if (currentCloudFile != null) {
            reConnectPlay(currentCloudFile.getFileType(), restarTime);
        }
    }

    /**
     * 重新开始播放
     *
     * @param pStartTime 开始播放的时间
     */
    private void reConnectPlay(int fileType, Calendar pStartTime) {
        // Always builds a new manager and starts cloud playback of currentCloudFile at the given
        // time; seeks and resumes both go through here.
        initRemoteListPlayer();
        mRemotePlayBackHelper.startCloudPlayBack(mRemotePlayBackMgr, null, currentCloudFile, pStartTime);

    }

    /**
     * 暂停-->停止播放
     */
    private void pauseStop() {
        stopRemoteListPlayer();
    }

    public interface OnTimePhotoChangListener {

        void onStartTimePhotoListener();

        void onStopTimePhotoListener();

    }

    @Override
    public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo smsRespInfo) {
        // Sets status 6 and resets the password retry count before opening the verify screen. That
        // screen returns the key to onActivityResult, and status 6 survives initRemoteListPlayer.
        status = 6;
        mDeviceInfoEx.passwordRetryCount = 0;
        startActivityForResult(new Intent(getActivity(), DeviceVerifyCodeActivity.class).putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceInfoEx.getDeviceSerial())
                .putExtra("screen_index", mRealplayerControl.getmScreenFrameLayout().getScreenIndex())
                .putExtra("smsinfo", smsRespInfo), DeviceVerifyCodeActivity.GET_DEVICE_PASSWORD);
        getActivity().overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request fills the open password field with the key.
        // The field is then shown as plain single-line text and locked.
        if (requestCode == DeviceVerifyCodeActivity.GET_DEVICE_PASSWORD && Activity.RESULT_OK == resultCode) {
            String encryptKey = data.getStringExtra("encryptKey");
            if (etEditText != null) {
                etEditText.setText(encryptKey);
                etEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                etEditText.setEnabled(false);
                etEditText.setSelection(encryptKey.length());
            }
        }
    }

    @Override
    public void onGetDeviceOpSmsCodeFail(int errorCode, String des) {
        // A failed SMS code request only shows an error toast; the password dialog stays open.
        Utils.showErrorToast(getActivity(), errorCode, R.string.register_get_verify_code_fail);
    }

    @Override
    public void onImageChangedListener(CloudFile currentCloudFile) {
        // Album callback: each new image selects its file in the list.
        historyListAdapter.setSelPosition(currentCloudFile.getPositionFlag());
        historyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageDecryptListener(CloudFile currentCloudFile) {
        // An encrypted album image opens the password dialog for that image's file.
        handleCloudShowSafeBox(currentCloudFile);
    }

    @Override
    public void onPlayEndListener(int playEndResult) {

    }

    private HistoryManagerCallback historyManagerCallback;

    public void setHistoryManagerCallback(HistoryManagerCallback historyManagerCallback) {
        this.historyManagerCallback = historyManagerCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mQueryHistroyCloudDetailAsynTask != null) {
            mQueryHistroyCloudDetailAsynTask.cancel(true);
            mQueryHistroyCloudDetailAsynTask = null;
        }
        stopRemoteListPlayer();
        playBackHandler.removeCallbacksAndMessages(null);
        playBackHandler = null;
    }

    @Override
    public void onDestroy() {
        // Ends the event registration made in onCreate.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSpeedChangListener(int speed) {
        // A speed change reaches a running album at once; otherwise startPlayTimeAlbum reads the
        // speed later.
        HikStat.onEvent(HikAction.ACTION_REAL_fast_play_speed);
        if (mTimeAlbumManager != null) {
            mTimeAlbumManager.setImageInterval(speed);
        }
    }

    public void onTimeShowUpListener(Date time) {
        // Seeks by rebuilding the player at the chosen time; ignored when there is no current file
        // or no time.
        if (currentCloudFile != null && time != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time);
            this.reConnectPlay(currentCloudFile.getFileType(), calendar);
        }
    }

    @Override
    public void startFecPlay(int aWindndex, int aOblatixMode) {
        // Starts correction only when a manager and its fish-eye helper exist.
        if (mRemotePlayBackMgr != null && mRemotePlayBackMgr.fecHelper != null) {
            mRemotePlayBackMgr.fecHelper.startFec(aOblatixMode, aWindndex);
        }
    }

    @Override
    public RemotePlayBackManager getRemotePlayBackManager() {
        return mRemotePlayBackMgr;
    }

    public void setOnTimePhotoChangListener(OnTimePhotoChangListener listener) {
        // The host is told when an album starts and stops.
        this.onTimePhotoChangListener = listener;
    }
}
