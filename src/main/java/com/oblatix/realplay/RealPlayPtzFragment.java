/*
 * Shows a pan-tilt-zoom panel for one camera channel in the live view, split into up to three
 * tabs: direction control with zoom buttons, quick-locate presets (a preset list, or the
 * mVDHLayout view when the device reports full-screen PTZ support), and sound source detection
 * with intelligent tracking. onCreateView loads the camera and device records named in the
 * fragment arguments, keeps only the tabs the device's support values allow and selects a default
 * tab. Tab clicks set checked states, and onCheckedChanged then shows the matching panel.
 * Movement, zoom and sound localization commands go to the hosting MultiRealPlayActivity's
 * getOpControl(), while preset listing, adding, calling and deleting run as background tasks
 * against REST endpoints and feed their results into mDevicePresetList and the list adapter.
 * Adding a preset opens a popup that locks screen rotation, saves a captured frame to a temporary
 * file and hands rotation back to the sensor when dismissed.
 */
package com.oblatix.realplay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootFragment;
import com.videogo.realplay.RealPlayerCtrl;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.BaseCameraInfo;
import com.videogo.restful.bean.req.PresetConfig;
import com.videogo.restful.bean.req.PresetSet;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.model.devicemgr.DevicePresetListGetReq;
import com.videogo.restful.model.devicemgr.DevicePresetListGetResp;
import com.videogo.restful.model.devicemgr.PresetConfigResp;
import com.videogo.restful.model.devicemgr.PresetSetResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.BitmapUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ScreenOrientationHelper;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements every callback it needs itself (handler messages, view clicks, tab check changes,
 * direction events from PtzControlCircle and preset clicks from RealPlayPresetAdapter), so each
 * registration in setListener passes this.
 */
public class RealPlayPtzFragment extends RootFragment implements Handler.Callback,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        PtzControlCircle.onDirectionListener,
        RealPlayPresetAdapter.OnPresetClickListener {

    public static final int DRAG_DOWN_END = 9;
    public static final int DRAG_LEFT_END = 6;
    public static final int DRAG_RIGHT_END = 7;
    public static final int DRAG_UP_END = 8;
    /**
     * Message code that setPtzPromptIv removes from mHandler and that handleMessage accepts
     * without taking any action.
     */
    public static final int MSG_CLOSE_PTZ_PROMPT = 2000;

    /**
     * 日志TAG
     */
    private static final String TAG = RealPlayPtzFragment.class.getSimpleName();

    /*********************************************控件******************************************************/
    /**
     * 此Fragment的根布局控件
     */
    private View mPgaeView;
    /**
     * 云台控制布局
     */
    private LinearLayout mPtzControlLy;
    /**
     * 取消编辑
     */
    private TextView mCancelTv;
    /**
     * 删除编辑
     */
    private ImageButton mDeleteBtn;
    /**
     * 关闭button
     */
    private ImageButton mCloseBtn;
    /**
     * 云台控制tab按钮
     */
    private CheckTextButton mPtzControlTab;
    /**
     * 快速定位tab按钮
     */
    private CheckTextButton mQuicklyLocateTab;
    /**
     * 全景活动
     */
    @BindView(value = R.id.vdh_view)
    LinearLayout mVDHLayout;
    /**
     * 全景复位
     */
    @BindView(value = R.id.reset_tv)
    TextView mResetTv;
    /**
     * 联动检测
     */
    @BindView(value = R.id.detector_link_tv)
    TextView mDetectorLinkTv;
    /**
     * 声源检测tab按钮
     */
    private CheckTextButton mSourceDetectionTab;
    /**
     * 云台控制提示
     */
    private LinearLayout mPtzPromptLy;
    /**
     * 云台控制回调
     */
    private CustomTouchListener mRealPlayTouchListener;
    /**
     * 云台控制
     */
    private PtzControlCircle mPtzControlCircle;
    /**
     * 局部放大
     */
    private ImageButton enlargeIv;
    /**
     * 局部缩小
     */
    private ImageButton narrowIv;
    /**
     * 快速定位布局
     */
    private RelativeLayout mQuicklyLocateLy;
    /**
     * 快速定位列表
     */
    private ListView mQuicklyLocateListView;
    /**
     * 添加快速定位布局
     */
    private LinearLayout mAddLocateLy;
    /**
     * 添加快速定位图片
     */
    private ImageView mAddLocateIv;
    /**
     * 声源定位布局
     */
    private LinearLayout mSourceDetectionLy;
    /**
     * 声源检测按钮
     */
    private Button mSourceDetectionBtn;
    /**
     * 声源检测转圈
     */
    private ProgressBar mSourceDetectionPb;
    /**
     * 声源检测
     */
    @BindView(value = R.id.source_detection_ly1)
    RelativeLayout mSourceDetectionly1;
    /**
     * 声源检测与智能跟踪之间的分割线
     */
    @BindView(value = R.id.source_line)
    View mSourceLine;
    /**
     * 智能跟踪按钮
     */
    @BindView(value = R.id.source_translator_btn)
    Button mSourceTranslatorBtn;
    /**
     * 联动布局
     */
    @BindView(value = R.id.source_translator_ly)
    RelativeLayout mSourceTranslatorLy;
    /**
     * 联动进度条
     */
    @BindView(value = R.id.source_translator_progress)
    ProgressBar mSourceTranslatorPb;
    /**
     * 底部操作栏布局
     */
    @BindView(value = R.id.quickly_op_ly)
    LinearLayout quicklyOpLy;

    /*********************************************变量******************************************************/

    /**
     * 摄像机信息
     */
    private CameraInfoEx mCameraInfo = null;
    /**
     * 设备信息
     */
    private DeviceInfoEx mDeviceInfo = null;
    /**
     * 通道的预置点列表
     */
    private List<DevicePreset> mDevicePresetList = null;
    /**
     * 添加快速定位时的快速定位名称
     */
    private EditText mLocateNameEt = null;
    /**
     * 添加快速定位时的快速定位图片文件
     */
    private File mLocateImageFile;
    /**
     * 添加快速定位按钮
     */
    private Button mAddLocateBtn = null;
    /**
     * 添加快速定位时的弹窗
     */
    private PopupWindow mAddQuicklyLocatePopupWindow;
    /**
     * 用于本类更新UI
     */
    private HikHandler mHandler = null;
    /**
     * 快速定位列表查看适配器
     */
    private RealPlayPresetAdapter mRealPlayPresetAdapter = null;
    /**
     * 是否正在编辑快速定位记录
     */
    private boolean mIsEditing = false;
    /**
     * 读写记录与设置的类
     */
    private LocalInfo mLocalInfo = null;
    /**
     * 屏幕旋转的处理类
     */
    private ScreenOrientationHelper mScreenOrientationHelper = null;
    /**
     * 全景云台处理
     */
    private PtzOverViewHelper mPtzOverViewHelper;
    /**
     * 是否是局域网设备
     */
    private boolean isLan = false;
    /**
     * 切换状态
     */
    private SwitchStatusSynch mSwitchStatusSynch;
    /**
     * 取得默认界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        mPgaeView = inflater.inflate(R.layout.ptz_control_page, container, false);
        // Binding must come before findViews, because findViews already touches
        // mSourceTranslatorPb, a field that only ButterKnife fills; swapping the two calls would
        // throw a NullPointerException there.
        ButterKnife.bind(this, mPgaeView);
        findViews(mPgaeView);
        // initData must run before initViews, because initTabUI and the quick-locate label read
        // mDeviceInfo and mDevicePresetList set here. initViews must in turn come before
        // setListener, which registers on the mRealPlayPresetAdapter that initViews creates. The
        // default-tab click posted by initTabUI runs only after this method has returned, by which
        // time setListener has attached the tab listeners it relies on.
        initData();
        initViews();
        setListener();

        return mPgaeView;
    }

    /**
     * Supplied by the host. openAddQuicklyLocatePopupWindow uses it to freeze rotation and the
     * popup's onDismiss to release it; if it is never set, the popup opens without locking
     * orientation.
     */
    public void setScreenOrientationHelper(ScreenOrientationHelper screenOrientationHelper) {
        mScreenOrientationHelper = screenOrientationHelper;
    }
    /**
     *销毁云台信息
     */
    @Override
    public void onDestroy() {
        // Hands rotation back to the sensor, in case a fixed orientation was requested while the
        // add-preset popup was open.
        super.onDestroy();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        if (null != mLocateImageFile) {
            // deleteOnExit only schedules removal of the captured frame for when the VM exits, so
            // the temp file stays on disk until then.
            mLocateImageFile.deleteOnExit();
            mLocateImageFile = null;
        }

        if (mRealPlayPresetAdapter != null) {
            // Emptying the adapter and detaching it from the list view leaves the views with no
            // preset records to hold on to after the fragment is gone.
            mRealPlayPresetAdapter.setDevicePresetList(null);
            mRealPlayPresetAdapter.notifyDataSetChanged();
        }

        if (mQuicklyLocateListView != null) {
            mQuicklyLocateListView.setAdapter(null);
        }
        if (mSwitchStatusSynch != null) {
            // Cancels any tracking switch still running and drops the reference, so nothing here
            // points at the task afterwards.
            mSwitchStatusSynch.cancel(true);
            mSwitchStatusSynch = null;
        }
        if (mPtzOverViewHelper != null) {
            // Releases the overview helper, which exists only if the quick-locate tab was clicked
            // on a full-screen PTZ device.
            mPtzOverViewHelper.onDestory();
            mPtzOverViewHelper = null;
        }
    }
    /**
     * 找到页面中的各种控件
     */
    private void findViews(View rootView) {
        mPtzControlLy = (LinearLayout) rootView.findViewById(R.id.ptz_control_ly);
        mCancelTv = (TextView) rootView.findViewById(R.id.cancel_tv);
        mDeleteBtn = (ImageButton) rootView.findViewById(R.id.delete_btn);
        mCloseBtn = (ImageButton) rootView.findViewById(R.id.close_btn);
        mPtzControlTab = (CheckTextButton) rootView.findViewById(R.id.ptz_control_tab);
        mQuicklyLocateTab = (CheckTextButton) rootView.findViewById(R.id.quickly_locate_tab);
        mSourceDetectionTab = (CheckTextButton) rootView.findViewById(R.id.source_detection_tab);
        mPtzPromptLy = (LinearLayout) rootView.findViewById(R.id.ptz_prompt_ly);
        mPtzControlCircle = (PtzControlCircle) rootView.findViewById(R.id.ptz_control_circle);
        // 去掉拖动控制云台的操作
        mPtzControlCircle.setDragNone();
        enlargeIv = (ImageButton) rootView.findViewById(R.id.enlarge_button);
        narrowIv = (ImageButton) rootView.findViewById(R.id.narrow_button);
        mQuicklyLocateLy = (RelativeLayout) rootView.findViewById(R.id.quickly_locate_ly);
        mQuicklyLocateListView = (ListView) rootView.findViewById(R.id.quickly_locate_list);
        mAddLocateLy = (LinearLayout) rootView.findViewById(R.id.add_locate_ly);
        mAddLocateIv = (ImageView) rootView.findViewById(R.id.add_locate_iv);
        mSourceDetectionLy = (LinearLayout) rootView.findViewById(R.id.source_detection_ly);
        mSourceDetectionBtn = (Button) rootView.findViewById(R.id.source_detection_btn);
        mSourceDetectionPb = (ProgressBar) rootView.findViewById(R.id.source_detection_progress);
        // mSourceTranslatorPb is a ButterKnife field, so this line depends on bind having run
        // first; the tracking spinner starts hidden and SwitchStatusSynch toggles it.
        mSourceTranslatorPb.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getArguments must return a bundle; a fragment created without arguments fails at the
        // next line. The channel number defaults to 1 and the LAN flag to false when those extras
        // are absent.
        Bundle bundle = this.getArguments();
        String deviceId = bundle.getString("com.homeldlc.EXTRA_DEVICE_ID");
        int cameraNo = bundle.getInt("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        isLan = bundle.getBoolean("com.homeldlc.EXTRA_FLAG", false);
        if (isLan) {
            // LAN devices are looked up in LanDeviceManage and their preset list is left null, so
            // on a device without full-screen PTZ the quick-locate tab requests the list through
            // GetDevicePresetListTask when it is first checked.
            mCameraInfo = LanDeviceManage.getInstance().getLanCamera(deviceId, cameraNo);
            mDeviceInfo = LanDeviceManage.getInstance().getLanDevice(deviceId);
        } else {
            // 获取摄像机信息
            mCameraInfo = CameraManager.getInstance().getCamera(deviceId, cameraNo);
            // 获取设备信息
             mDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
            // The list is taken by reference from the camera record; null means it has never been
            // fetched and makes the quick-locate tab request it.
            if (mCameraInfo != null) {
                // 获取摄像机的预置点列表
                mDevicePresetList = mCameraInfo.devicePresetList;
            }
        }
        // 初始化Handler
        mHandler = new HikHandler(this);

        // 初始化LocalInfo
        mLocalInfo = LocalInfo.getInstance();
    }

    /**
     * 初始化设置数据
     */
    private void initViews() {

        // 初始化tab
        initTabUI();
        // The adapter starts with whatever mDevicePresetList holds now, possibly null; the fetch
        // and add tasks replace or extend it later.
        mRealPlayPresetAdapter = new RealPlayPresetAdapter(getActivity());
        mRealPlayPresetAdapter.setDevicePresetList(mDevicePresetList);
        mQuicklyLocateListView.setAdapter(mRealPlayPresetAdapter);
        // The tracking icon reflects intelligentTrackStatus at creation and is redrawn afterwards
        // only by a successful SwitchStatusSynch.
        updateTranslatorStatus();
        // Devices with full-screen PTZ show the tab label quickly_locate, all others
        // quickly_locate_1; onCheckedChanged sets the same labels again whenever the tab is
        // checked or unchecked.
        if (isSupportFullScreenPtz()) {
            mQuicklyLocateTab.setText(R.string.quickly_locate);
        } else {
            mQuicklyLocateTab.setText(R.string.quickly_locate_1);
        }

    }

    /**
     * Picks the tracking button background from mDeviceInfo.intelligentTrackStatus: a value of 1
     * gives move_track_on_2x, any other value or a missing device record gives move_track_sel_2x.
     */
    private void updateTranslatorStatus() {
        if (mDeviceInfo != null && mDeviceInfo.intelligentTrackStatus == 1) {
            mSourceTranslatorBtn.setBackgroundResource(R.drawable.move_track_on_2x);
        } else {
            mSourceTranslatorBtn.setBackgroundResource(R.drawable.move_track_sel_2x);
        }
    }

    /**
     * 初始化tab
     */
    private void initTabUI() {
        // 首先把所有的checkbox置为未选中
        mPtzControlTab.checked = false;
        // The three tabs' checked flags are reset here before one default tab is chosen further
        // down.
        mQuicklyLocateTab.checked = false;
        mSourceDetectionTab.checked = false;
        // count tracks how many tabs stay visible, starting from all three; each capability test
        // that hides a tab subtracts one. With mDeviceInfo null no test runs and count stays 3.
        int count = 3;
        if (mDeviceInfo != null) {
            // ipc 是否有云台
            if (mDeviceInfo.getSupportValue("ptz_left_right") != 1 && mDeviceInfo.getSupportValue("ptz_top_bottom") != 1 && !isLan) {
                mPtzControlTab.setVisibility(View.GONE);
                mPgaeView.findViewById(R.id.quickly_locate_line).setVisibility(View.GONE);
                count--;
            }
            // Quick locate needs either preset support or full-screen PTZ, and is dropped for a
            // feature-limited device whatever it supports.
            if ((mDeviceInfo.getSupportValue("ptz_preset") != 1 && !isSupportFullScreenPtz()) || mDeviceInfo.isFeatureLimited()) {
                mQuicklyLocateTab.setVisibility(View.GONE);
                mPgaeView.findViewById(R.id.quickly_locate_line).setVisibility(View.GONE);
                count--;
            }
            // The sound tab hosts both sound source location and intelligent tracking, so it stays
            // when either is supported, unless the device is feature-limited.
            if ((mDeviceInfo.getSupportValue("support_ssl") != 1 && mDeviceInfo.getSupportValue("support_intelligent_track") != 1) || mDeviceInfo.isFeatureLimited()) {
                mSourceDetectionTab.setVisibility(View.GONE);
                mPgaeView.findViewById(R.id.source_detection_line).setVisibility(View.GONE);
                count--;

            }
        }
        // 如果tab数量为1则直接隐藏。
        boolean flag = false;
        // Exactly one remaining tab means the whole tab bar is hidden at the end, leaving just
        // that tab's panel. Example: pan and tilt supported, no presets, no full-screen PTZ,
        // neither sound feature gives 3 - 1 - 1 = 1. When all three tests hide their tabs, count
        // is 0 and flag stays false.
        if (count == 1) {
            flag = true;
        }

        // Default tab order: quick locate when it is visible and either has presets or runs
        // full-screen PTZ, else direction control when visible, else the sound tab. Example: a
        // visible quick tab with an empty list on a device without full-screen PTZ falls through
        // to direction control. The click is posted, so it runs after setListener and goes through
        // onClick and then onCheckedChanged just as a user tap would.
        if (mQuicklyLocateTab.getVisibility() == View.VISIBLE
                && ((mDevicePresetList != null && mDevicePresetList.size() > 0) || isSupportFullScreenPtz())) {
            mQuicklyLocateTab.post(new Runnable() {

                @Override
                public void run() {
                    mQuicklyLocateTab.performClick();
                }
            });
        } else if (mPtzControlTab.getVisibility() == View.VISIBLE) {
            mPtzControlTab.post(new Runnable() {

                @Override
                public void run() {
                    mPtzControlTab.performClick();
                }
            });
        } else {
            mSourceDetectionTab.post(new Runnable() {

                @Override
                public void run() {
                    mSourceDetectionTab.performClick();
                }
            });
        }
        // Hiding is done after the default click has been posted, so the sole tab is still
        // selected and its panel shown while the tab bar itself disappears.
        if (flag) {
            mQuicklyLocateTab.setVisibility(View.GONE);
            mPtzControlTab.setVisibility(View.GONE);
            mSourceDetectionTab.setVisibility(View.GONE);
            mPgaeView.findViewById(R.id.ptz_tab).setVisibility(View.GONE);
            mPgaeView.findViewById(R.id.ptz_line).setVisibility(View.GONE);
        }
    }

    /**
     * 设置回调函数
     */
    private void setListener() {
        // Each tab gets two listeners: onClick sets checked states, text colours and statistics,
        // while onCheckedChanged switches the visible panels.
        mCancelTv.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        enlargeIv.setOnClickListener(this);
        narrowIv.setOnClickListener(this);
        mPtzControlTab.setOnCheckedChangeListener(this);
        mQuicklyLocateTab.setOnCheckedChangeListener(this);
        mSourceDetectionTab.setOnCheckedChangeListener(this);
        mPtzControlTab.setOnClickListener(this);
        mQuicklyLocateTab.setOnClickListener(this);
        mSourceDetectionTab.setOnClickListener(this);
        mSourceDetectionBtn.setOnClickListener(this);
        mRealPlayPresetAdapter.setOnPresetClickListener(this);
        mAddLocateIv.setOnClickListener(this);
        // Of these touch callbacks only drag start and end act, forwarding to the host's op
        // control exactly as judgeDirection and onEnd do; canZoom returns false for every scale.
        mRealPlayTouchListener = new CustomTouchListener() {

            // 静止
            @Override
            public void onDown(View v, MotionEvent event) {

            }

            // 移动中
            @Override
            public void onMove(View v, MotionEvent event) {

            }

            // 抬起
            @Override
            public void onEnd(int direction) {
                LogUtil.debugLog(TAG, "onEnd:" + direction);
                Activity activity = getActivity();
                if (activity instanceof MultiRealPlayActivity) {
                    if (mDeviceInfo != null) {
                        ((MultiRealPlayActivity) activity).getOpControl().stopDrag(true);
                    }
                }
            }

            // 开始拖动
            @Override
            public void onDrag(int direction, float xVelocity, float yVelocity) {
                LogUtil.debugLog(TAG, "onDrag:" + direction);
                Activity activity = getActivity();
                if (activity instanceof MultiRealPlayActivity) {
                    if (mDeviceInfo != null) {
                        ((MultiRealPlayActivity) activity).getOpControl().startDrag(direction, xVelocity, yVelocity, true);
                    }
                }
            }

            // 判断是否控制
            @Override
            public boolean canDrag(int direction) {
                // Accepts only direction codes 1 through 4.
                return 1 == direction || 2 == direction || 3 == direction || 4 == direction;
            }

            @Override
            public void onSingleClick() {

            }

            @Override
            public void onDoubleClick(MotionEvent event) {
            }

            @Override
            public boolean canZoom(float scale) {
                return false;
            }

            @Override
            public void onZoom(float scale) {

            }

            @Override
            public void onZoomChange(float change, RectF start, RectF now) {

            }
        };

        // Direction events from the circle arrive at judgeDirection and onEnd below.
        mPtzControlCircle.setDirectionListener(this);
    }

    /**
     * Passes limit straight to PtzControlCircle.setEnd; the circle exists only after onCreateView
     * has run, so callers must wait until then.
     */
    public void setControlCircleLimit(int limit) {
        mPtzControlCircle.setEnd(limit);
    }

    @Override
    public void judgeDirection(int direction, float xVelocity, float yVelocity) {
        // Starts continuous movement in the given direction at the given speeds through the host's
        // op control. Nothing happens when the fragment sits in another activity type, when it is
        // detached (getActivity null fails instanceof) or when the device record is missing.
        LogUtil.debugLog(TAG, "onDrag:" + direction);
        Activity activity = getActivity();
        if (activity instanceof MultiRealPlayActivity) {
            if (mDeviceInfo != null) {
                ((MultiRealPlayActivity) activity).getOpControl().startDrag(direction, xVelocity, yVelocity, true);
            }
        }
    }

    @Override
    public void onEnd() {
        // Stops the movement begun by judgeDirection, guarded by the same conditions, so start and
        // stop reach the op control in the same situations.
        Activity activity = getActivity();
        if (activity instanceof MultiRealPlayActivity) {
            if (mDeviceInfo != null) {
                ((MultiRealPlayActivity) activity).getOpControl().stopDrag(true);
            }
        }
    }

     /**
       * tab选中状态监听
       */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called for the newly checked tab and for each tab onClick unchecks; each case shows its
        // panel on true, hides it on false and sets the tab background to c1 when checked or
        // ptz_tab_bg_color when not.
        switch (buttonView.getId()) {
            case R.id.ptz_control_tab:
                mPtzPromptLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                mPtzControlCircle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Zoom buttons are toggled only for devices reporting ptz_zoom as 1; otherwise
                // they keep the visibility they already had.
                if (mDeviceInfo != null && mDeviceInfo.getSupportValue("ptz_zoom") == 1) {
                    enlargeIv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    narrowIv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                mPtzControlTab.setBackgroundColor(isChecked ? getResourcesEx().getColor(R.color.c1) : getResourcesEx().getColor(R.color.ptz_tab_bg_color));
                break;
            case R.id.quickly_locate_tab:
                mQuicklyLocateTab.setBackgroundColor(isChecked ? getResourcesEx().getColor(R.color.c1) : getResourcesEx().getColor(R.color.ptz_tab_bg_color));

                // Checking quick locate hides the direction circle and zoom buttons; unchecking
                // leaves them alone because checking the direction tab brings them back through
                // its own case.
                if (isChecked) {
                    enlargeIv.setVisibility(View.GONE);
                    narrowIv.setVisibility(View.GONE);
                    mPtzControlCircle.setVisibility(View.GONE);
                }
                // Without full-screen PTZ the tab shows the preset list with its delete entry and
                // hides mVDHLayout and the bottom bar; with it, mVDHLayout and quicklyOpLy are
                // shown and the list and delete button are hidden.
                if (!isSupportFullScreenPtz()) {
                    mQuicklyLocateLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    mVDHLayout.setVisibility(View.GONE);
                    mQuicklyLocateLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    mQuicklyLocateTab.setText(R.string.quickly_locate_1);
                    mDeleteBtn.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    quicklyOpLy.setVisibility(View.GONE);
                    initQuicklyLocateUI();
                    // A fetch starts only when the tab becomes checked and either no list was ever
                    // loaded or the camera reports its cached list as expired. With mCameraInfo
                    // null and no list the task still runs, and its doInBackground returns null
                    // without an error code.
                    if (isChecked && (mDevicePresetList == null || (null != mCameraInfo && mCameraInfo.isPresetListExpired()))) {
                        // 获取通道点预置点列表
                        new GetDevicePresetListTask(getActivity()).execute(mCameraInfo);
                    }
                } else {
                    mVDHLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    quicklyOpLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    mQuicklyLocateLy.setVisibility(View.GONE);
                    mQuicklyLocateTab.setText(R.string.quickly_locate);
                    mDeleteBtn.setVisibility(View.GONE);

                }

                break;
            case R.id.source_detection_tab:
                // The sound panel follows the tab's checked state; the direction circle and zoom
                // buttons are hidden only when it becomes checked.
                mSourceDetectionLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                mSourceDetectionTab.setBackgroundColor(isChecked ? getResourcesEx().getColor(R.color.c1) : getResourcesEx().getColor(R.color.ptz_tab_bg_color));

                if (isChecked) {
                    enlargeIv.setVisibility(View.GONE);
                    narrowIv.setVisibility(View.GONE);
                    mPtzControlCircle.setVisibility(View.GONE);
                }

                // initSoundLocalizationUI re-reads mDeviceInfo first, so the capability checks
                // below use the refreshed record.
                initSoundLocalizationUI();
                // Each sub-panel shows only for its own capability, and the separator line only
                // when both are supported.
                if (mDeviceInfo != null && mDeviceInfo.getSupportValue("support_ssl") == 1) {
                    mSourceDetectionly1.setVisibility(View.VISIBLE);
                } else {
                    mSourceDetectionly1.setVisibility(View.GONE);
                }
                if (mDeviceInfo != null && mDeviceInfo.getSupportValue("support_intelligent_track") == 1) {
                    mSourceTranslatorLy.setVisibility(View.VISIBLE);
                } else {
                    mSourceTranslatorLy.setVisibility(View.GONE);
                }
                if (mDeviceInfo != null
                        && mDeviceInfo.getSupportValue("support_intelligent_track") == 1
                        && mDeviceInfo.getSupportValue("support_ssl") == 1) {
                    mSourceLine.setVisibility(View.VISIBLE);
                } else {
                    mSourceLine.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * True only when a device record exists and reports support_fullscreen_ptz_12 as 1; this flag
     * decides the quick-locate tab's label, which panel it shows, which statistic its click
     * records and whether PtzOverViewHelper is created.
     */
    private boolean isSupportFullScreenPtz() {
        boolean bsupport = false;
        if (mDeviceInfo != null && mDeviceInfo.getSupportValue("support_fullscreen_ptz_12") == 1) {
            bsupport = true;
        }
        return bsupport;
    }

    /**
     * 设置是否编辑状态
     */
    private void setIsEditing() {
        // Toggles edit mode: leaving it brings back the delete entry, entering it swaps delete for
        // cancel and records a statistic. The adapter gets the new flag last, so its rows follow
        // mIsEditing.
        if (mIsEditing) {
            mIsEditing = false;
            mDeleteBtn.setVisibility(View.VISIBLE);
            mCancelTv.setVisibility(View.GONE);
        } else {
            getActivity();
            HikStat.onEvent(HikAction.ACTION_REAL_rapid_positioning_edit);
            mIsEditing = true;
            mDeleteBtn.setVisibility(View.GONE);
            mCancelTv.setVisibility(View.VISIBLE);
        }
        mRealPlayPresetAdapter.setIsEditing(mIsEditing);
    }

    /**
     * 单击事件监听
     */
    @OnClick(R.id.source_translator_btn)
    @Override
    public void onClick(View v) {
        // Held in a final local so the zoom-stop runnables, which run a second later, call the
        // same activity.
        final Activity activity = getActivity();
        switch (v.getId()) {
            // Delete and cancel fall through to the same toggle, so each press flips editing on or
            // off.
            case R.id.delete_btn:
                // 打开编辑快速定位功能
            case R.id.cancel_tv:
                // 取消编辑快速定位功能
                setIsEditing();
                break;
            case R.id.close_iv:
                // 关闭弹窗
                closeAddQuickLocatePopupWindow();
                break;
            // Builds the add request from the camera's serial and channel, the typed name (empty
            // when the text is null) and the captured frame file, which is null when capture or
            // saving failed. mCameraInfo must be non-null here. The add button only becomes
            // enabled once the name is non-empty.
            case R.id.add_btn:
                // 向设备添加快速定位信息
                PresetSet presetSet = new PresetSet();
                presetSet.setSubSerial(mCameraInfo.getDeviceSerial());
                presetSet.setChannelNo(mCameraInfo.getChannelNo());
                if (mLocateNameEt != null) {
                    Editable name = mLocateNameEt.getText();
                    presetSet.setName(name != null ? name.toString() : "");
                }

                presetSet.setFiledata(mLocateImageFile);
                new AddDevicePresetTask(getActivity()).execute(presetSet);
                break;

            case R.id.close_btn:
                // 关闭云台控制
                if (activity instanceof MultiRealPlayActivity) {
                    ((MultiRealPlayActivity) activity).getOpControl().destoryPtzFragment();
                }
                break;
            case R.id.enlarge_button:
                // 放大
                if (activity instanceof MultiRealPlayActivity) {
                    // Zoom requires ptz_zoom support; the return ends onClick without reaching the
                    // break.
                    if (mDeviceInfo == null ||mDeviceInfo.getSupportValue("ptz_zoom")!=1){
                        return;
                    }
                    ((MultiRealPlayActivity) activity).getOpControl().onZoom(null, 2);
                    // Zoom runs for one second: this runnable on mHandler sends stopPtzZoom 1000
                    // ms after onZoom with code 2 started it.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((MultiRealPlayActivity) activity).getOpControl().stopPtzZoom();
                        }
                    }, 1000);
                }
                break;
            case R.id.narrow_button:
                // 缩小
                if (activity instanceof MultiRealPlayActivity) {
                    if (mDeviceInfo == null ||mDeviceInfo.getSupportValue("ptz_zoom")!=1){
                        return;
                    }
                    ((MultiRealPlayActivity) activity).getOpControl().onZoom(null, 1);
                    // Same one-second start-then-stop pattern as enlarge, started with zoom code
                    // 1.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((MultiRealPlayActivity) activity).getOpControl().stopPtzZoom();
                        }
                    }, 1000);
                }
                break;
            case R.id.add_locate_iv:
                getActivity();
                HikStat.onEvent(HikAction.ACTION_REAL_rapid_positioning_add);
                // 添加快速定位
                openAddQuicklyLocatePopupWindow();
                break;
            case R.id.source_detection_btn:
                // 发出声源定位的命令
                getActivity();
                HikStat.onEvent(HikAction.ACTION_REAL_sound_source_detection_onoff);
                // Sends the opposite of the current status: soundLocalizationStatus 1 sends 0, any
                // other value sends 1. The spinner shown here is hidden again by
                // initSoundLocalizationUI.
                if (activity instanceof MultiRealPlayActivity) {
                    if (mDeviceInfo != null) {
                        mSourceDetectionPb.setVisibility(View.VISIBLE);
                        ((MultiRealPlayActivity) activity).getOpControl().setSoundLocalization(mDeviceInfo.soundLocalizationStatus == 1 ? 0 :1);
                    }
                }
                break;
            case R.id.source_translator_btn:
                // 智能跟踪
                getActivity();
                HikStat.onEvent(HikAction.ACTION_REAL_intelligent_tracking_tracker);
                // Any still-running toggle is cancelled first, so the fragment keeps a reference
                // only to the newest task.
                if (mSwitchStatusSynch != null) {
                    mSwitchStatusSynch.cancel(true);
                    mSwitchStatusSynch = null;
                }
                if (mDeviceInfo != null) {
                    mSwitchStatusSynch = new SwitchStatusSynch(mDeviceInfo, mSourceTranslatorPb);
                    mSwitchStatusSynch.execute();
                }
                break;
            case R.id.ptz_control_tab:
                getActivity();
                HikStat.onEvent(HikAction.ACTION_REAL_pcontrol);
                // Only an unchecked tab is set checked and turned white; the other two are then
                // unchecked and greyed with c3, which runs their onCheckedChanged cases to hide
                // their panels.
                if (!mPtzControlTab.isChecked()) {
                    mPtzControlTab.setChecked(true);
                    // 切换字体颜色
                    mPtzControlTab.setTextColor(getResourcesEx().getColor(R.color.white));
                }
                mQuicklyLocateTab.setChecked(false);
                mQuicklyLocateTab.setTextColor(getResourcesEx().getColor(R.color.c3));
                mSourceDetectionTab.setChecked(false);
                mSourceDetectionTab.setTextColor(getResourcesEx().getColor(R.color.c3));
                break;
            case R.id.quickly_locate_tab:
                if (isSupportFullScreenPtz()) {
                    getActivity();
                    HikStat.onEvent(HikAction.ACTION_REAL_panorama);
                } else {
                    getActivity();
                    HikStat.onEvent(HikAction.ACTION_REAL_rapid_positioning);
                }
                if (!mQuicklyLocateTab.isChecked()) {
                    mQuicklyLocateTab.setChecked(true);
                    // 切换字体颜色
                    mQuicklyLocateTab.setTextColor(getResourcesEx().getColor(R.color.white));
                }
                mPtzControlTab.setChecked(false);
                mPtzControlTab.setTextColor(getResourcesEx().getColor(R.color.c3));
                mSourceDetectionTab.setChecked(false);
                mSourceDetectionTab.setTextColor(getResourcesEx().getColor(R.color.c3));
                // The overview helper is created once, on the first quick-locate click of a
                // full-screen PTZ device, and is reused until onDestroy releases it.
                if (mPtzOverViewHelper == null && isSupportFullScreenPtz()) {
                    mPtzOverViewHelper = new PtzOverViewHelper(getActivity(), mVDHLayout, mResetTv, mDetectorLinkTv, mDeviceInfo);
                }
                break;
            case R.id.source_detection_tab:
                getActivity();
                HikStat.onEvent(HikAction.ACTION_REAL_sound_source_detection);
                if (!mSourceDetectionTab.isChecked()) {
                    mSourceDetectionTab.setChecked(true);
                    // 切换字体颜色
                    mSourceDetectionTab.setTextColor(getResourcesEx().getColor(R.color.white));
                }
                mPtzControlTab.setChecked(false);
                mPtzControlTab.setTextColor(getResourcesEx().getColor(R.color.c3));
                mQuicklyLocateTab.setChecked(false);
                mQuicklyLocateTab.setTextColor(getResourcesEx().getColor(R.color.c3));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化快速定位界面显示
     */
    public void initQuicklyLocateUI() {
        // With presets, the list is shown and the delete entry appears only while the quick tab is
        // both visible and checked. With a null or empty list, the add-preset layout replaces the
        // list and both edit controls are hidden; for example, a fetch that returns an empty list
        // lands here.
        if (null != mDevicePresetList && mDevicePresetList.size() > 0) {
            if (mQuicklyLocateTab.getVisibility() == View.VISIBLE && mQuicklyLocateTab.isChecked()) {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mCancelTv.setVisibility(View.GONE);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
                mCancelTv.setVisibility(View.GONE);
            }
            mAddLocateLy.setVisibility(View.GONE);
            mQuicklyLocateListView.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
            mCancelTv.setVisibility(View.GONE);
            mAddLocateLy.setVisibility(View.VISIBLE);
            mQuicklyLocateListView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化声源定位的按钮状态
     */
    public void initSoundLocalizationUI() {

        // The device record is refreshed first so the button background reflects a status changed
        // by the last sound localization command; hiding the spinner ends the wait that the source
        // detection button started.
        updateDeviceInfo();
        mSourceDetectionPb.setVisibility(View.GONE);
        if (mDeviceInfo != null) {
            if (mDeviceInfo.soundLocalizationStatus == 1) {
                // 按钮背景为打开的声源定位背景
                mSourceDetectionBtn.setBackgroundResource(R.drawable.open_sound_btn);
            } else {
                // 按钮背景为关闭的声源定位背景
                mSourceDetectionBtn.setBackgroundResource(R.drawable.off_sound_btn);
            }
        }

    }
    /**
     * 更新设备信息
     */
    public void updateDeviceInfo() {
        if (mDeviceInfo != null) {
            // Re-reads the record from DeviceManager by serial, the same source initData uses for
            // non-LAN devices; whatever it returns replaces mDeviceInfo, for LAN devices as well.
            mDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(mDeviceInfo.getDeviceSerial());
        }
    }

    public void setPtzPromptIv(int promptPtzRes) {
        // Removes any pending MSG_CLOSE_PTZ_PROMPT message from mHandler.
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
    }

    private void initPtzPromptUI() {
        // Shows the direction controls for at most three calls, counted in LocalInfo and persisted
        // under PTZ_PROMPT_COUNT. Example: a stored count of 2 passes the test, becomes 3 and is
        // committed; the next call sees 3 and does nothing.
        if (mLocalInfo.ptzPromptCount < 3) {
            if (mDeviceInfo != null && mDeviceInfo.getSupportValue("ptz_zoom") == 1) {
                enlargeIv.setVisibility(View.VISIBLE);
                narrowIv.setVisibility(View.VISIBLE);
            }
            mPtzControlCircle.setVisibility(View.VISIBLE);
            int count = mLocalInfo.ptzPromptCount + 1;
            mLocalInfo.ptzPromptCount = count;
            // 保存云台提示显示次数
            if (mLocalInfo.editor != null) {
                mLocalInfo.editor.putInt("PTZ_PROMPT_COUNT", count);
                mLocalInfo.editor.commit();
            }
        }
    }


    /**
     * 打开添加快速定位按钮弹窗
     */
    private void openAddQuicklyLocatePopupWindow() {
        Bitmap pictrue = null;
        // Any window left open is dismissed and its field references cleared before new ones are
        // created.
        closeAddQuickLocatePopupWindow();
        if (mScreenOrientationHelper != null) {
            // 锁定当前屏幕方向，停止随传感器旋转
            ScreenOrientationHelper helper = mScreenOrientationHelper;
            if (helper.activityRef != null && helper.activityRef.get() != null) {
                // Sensor-driven rotation stays off while the popup is open; onDismiss turns it
                // back on through enableSensorOrientation.
                helper.sensorEnabled = false;
                // Outside orientationMode 1 the current rotation is pinned by requesting a fixed
                // orientation; in mode 1 the helper's two sensor listeners are unregistered
                // instead.
                if (helper.orientationMode != 1) {
                    int rotation = helper.activityRef.get().getWindowManager().getDefaultDisplay().getRotation();
                    DisplayMetrics metrics = new DisplayMetrics();
                    helper.activityRef.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int widthPixels = metrics.widthPixels;
                    int heightPixels = metrics.heightPixels;
                    // Rotation values 0 to 3 are the Surface rotation constants. The condition
                    // holds when the display is not taller than wide at rotation 0 or 2 and not
                    // wider than tall at rotation 1 or 3, which marks a device whose natural
                    // orientation is landscape. Example: a phone at rotation 0 reporting 1080x1920
                    // fails the first clause and takes the else branch, requesting portrait; at
                    // rotation 1 with 1920x1080 it fails the second clause and requests landscape.
                    if ((rotation != 0 && rotation != 2 || heightPixels <= widthPixels)
                            && (rotation != 1 && rotation != 3 || widthPixels <= heightPixels)) {
                        switch (rotation) {
                            case 0:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                            case 1:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                            case 2:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                break;
                            case 3:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                            default:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                        }
                    } else {
                        // For devices whose natural orientation is portrait, rotations 0 and 1 map
                        // to portrait and landscape, rotations 2 and 3 to the reversed forms.
                        switch (rotation) {
                            case 0:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                            case 1:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                            case 2:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                break;
                            case 3:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                break;
                            default:
                                helper.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                        }
                    }
                } else if (helper.sensors != null && helper.sensorManager != null) {
                    try {
                        // Both listeners are removed from sensors[0] and sensors[1] and the array
                        // is dropped; a failure is only printed, so opening the popup continues.
                        helper.sensorManager.unregisterListener(helper, helper.sensors[0]);
                        helper.sensorManager.unregisterListener(helper, helper.sensors[1]);
                        helper.sensors = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The orientation listener is paused in both modes.
                if (helper.orientationListener != null) {
                    helper.orientationListener.setEnabled(false);
                }
            }
        }
        final Activity activity = getActivity();
        // Inflated with no parent, so the popup's own root layout defines its size and look.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.add_quickly_locate_wnd, null, true);

        LinearLayout addQuickLocateLayout = (LinearLayout) layout.findViewById(R.id.add_quick_locate_ly);
        addQuickLocateLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.infoLog(TAG, "Ignoring key events...");
                return true; // <- always handles the event and do nothing
            }
        });
        mLocateNameEt = (EditText) layout.findViewById(R.id.name_et);
        // 添加文字改变监听
        mLocateNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button is enabled only while the name has at least one character; the
                // null check covers text changes after closeAddQuickLocatePopupWindow has cleared
                // the button reference.
                if (mAddLocateBtn != null) {
                    if (s.toString().length() != 0) {
                        mAddLocateBtn.setEnabled(true);
                    } else {
                        mAddLocateBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView imageView = (ImageView) layout.findViewById(R.id.locate_iv);
        try {
            if (activity instanceof MultiRealPlayActivity) {
                // The frame comes from the host's op control; under any other host picture stays
                // null and the capture-failed toast is shown.
                pictrue = ((MultiRealPlayActivity) activity).getOpControl().getOpPictrue();
            }
            if (pictrue == null) {
                Utils.showToast(getActivity(), R.string.capture_failed);
            } else {
                LocalInfo localInfo = LocalInfo.getInstance();
                String capturePath = localInfo.getFilePath();
                // Every capture uses the same fixed temp path in the CaptureImage folder under
                // LocalInfo's file path.
                mLocateImageFile = new File(capturePath, "/CaptureImage/temp");

                // 保存到截屏文件夹
                if (BitmapUtils.saveBitmapToFile(mLocateImageFile, pictrue)) {
                    // On a written file the preview is decoded at the image view's layout size;
                    // when saving fails or no regular file results, the reference is dropped so
                    // the add request carries no image.
                    if (mLocateImageFile.exists() && mLocateImageFile.isFile()) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        imageView.setImageBitmap(BitmapUtils.decodeSampledBitmap(mLocateImageFile, params.width, params.height));
                    } else {
                        if (null != mLocateImageFile) {
                            mLocateImageFile.deleteOnExit();
                            mLocateImageFile = null;
                        }
                    }
                } else {
                    if (null != mLocateImageFile) {
                        mLocateImageFile.deleteOnExit();
                        mLocateImageFile = null;
                    }
                }
                // The captured bitmap is recycled after saving, leaving only the file and the
                // sampled preview decode.
                pictrue.recycle();
            }
        } catch (Exception e) {
            // Any exception during capture or saving shows the same capture-failed toast, and the
            // popup still opens.
            Utils.showToast(getActivity(), R.string.capture_failed);
            LogUtil.errorLog(TAG, e.getMessage(), e);
        }

        // Close and add both route to onClick, to its close_iv and add_btn cases.
        layout.findViewById(R.id.close_iv).setOnClickListener(this);

        mAddLocateBtn = (Button) layout.findViewById(R.id.add_btn);
        // Starts disabled until the TextWatcher sees a non-empty name.
        mAddLocateBtn.setEnabled(false);
        mAddLocateBtn.setOnClickListener(this);

        // 创建PopupWindow对象，指定宽度和高度
        mAddQuicklyLocatePopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The window is focusable and full screen; adjust-resize lets its layout shrink for the
        // soft keyboard.
        mAddQuicklyLocatePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Before Android N the window is centered with showAtLocation; from N on it is anchored to
        // the page view with showAsDropDown at gravity CENTER.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mAddQuicklyLocatePopupWindow.showAtLocation(mPgaeView, Gravity.CENTER, 0, 0);
        } else {
            mAddQuicklyLocatePopupWindow.showAsDropDown(mPgaeView, 0, 0, Gravity.CENTER);
        }
        mAddQuicklyLocatePopupWindow.update();
        // Dismissal by any route, closeAddQuickLocatePopupWindow included, hands rotation back to
        // the sensor.
        mAddQuicklyLocatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mScreenOrientationHelper != null) {
                    mScreenOrientationHelper.enableSensorOrientation();
                }
            }
        });
    }

    /**
     * 关闭添加快速定位按钮弹窗
     */
    private void closeAddQuickLocatePopupWindow() {

        // Dismissal errors are printed and ignored; the three references are cleared in every
        // case, so a later open starts fresh and stray TextWatcher calls find no button.
        try {
            if (null != mAddQuicklyLocatePopupWindow && mAddQuicklyLocatePopupWindow.isShowing()) {
                mAddQuicklyLocatePopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocateNameEt = null;
        mAddLocateBtn = null;
        mAddQuicklyLocatePopupWindow = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are ignored once the handler reports finishing; otherwise no message code
        // triggers any action, and both paths return false.
        if (mHandler.isFinishing()) {
            return false;
        }
        switch (msg.what) {
            case MSG_CLOSE_PTZ_PROMPT:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDeleteClick(DevicePreset preset) {
        // Deletion is requested with code 8, the value ConfigDevicePresetTask treats as delete
        // when picking its success and failure messages.
        new ConfigDevicePresetTask(getActivity(), preset).execute(Integer.valueOf(8));
    }

    @Override
    public void onAddClick() {
        openAddQuicklyLocatePopupWindow();

    }

    @Override
    public void onItemClick(DevicePreset preset) {
        // Item taps send code 9, which on success makes the tapped preset the adapter's selection.
        new ConfigDevicePresetTask(getActivity(), preset).execute(Integer.valueOf(9));
    }

    @Override
    public void onLongClick() {
        // A long press toggles edit mode in the same way as the delete and cancel buttons.
        setIsEditing();
    }

    /**
     * 配置预设点的AsyncTask
     *
     */
    class ConfigDevicePresetTask extends HikAsyncTask<Integer, Void, Boolean> {
        /**
         * 错误码
         */
        private int mErrorCode = 0;
        /**
         * 接口调用是否成功的提示信息
         */
        private String mResultDes = null;
        /**
         * 当前Activity的上下文
         */
        private Context mContext;
        /**
         * 配置操作用到的预置点
         */
        private DevicePreset mDevicePreset;
        /**
         * 预置点配置请求参数
         */
        private PresetConfig mPresetConfig;
        /**
         * 请求配置操作类型（8为删除，9为调用）
         */
        private int mConfig;
        /**
         * 网络请求时的等待动画
         */
        private WaitDialog mWaitDialog;

        /**
         * 构造函数。传入操作需要用到的参数
         */
        public ConfigDevicePresetTask(Context context, DevicePreset preset) {
            // Keeps the context for the dialog and toasts and the preset to act on; the operation
            // code arrives later through execute and is stored by doInBackground.
            mContext = context;
            mDevicePreset = preset;
            mPresetConfig = new PresetConfig();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 显示等待框
            mWaitDialog = new WaitDialog(mContext);
            if (mConfig == 8) {
                mWaitDialog.setWaitText(mContext.getString(R.string.deleting));
            }
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... config) {
            // The operation code is kept so onPostExecute and onError can tell delete from other
            // actions.
            mConfig = config[0];
            boolean retcod = false;
            try {
                // The request carries the command name derived from the code plus the preset's
                // serial, channel and index, which identify that preset on the device.
                mPresetConfig.setConfigPreset(RealPlayerCtrl.getCommandName(mConfig));
                mPresetConfig.setSubSerial(mDevicePreset.getSubSerial());
                mPresetConfig.setChannelNo(mDevicePreset.getChannelNo());
                mPresetConfig.setIndex(mDevicePreset.getIndex());
                VideoGoNetSDK.getInstance();

                // A null response leaves retcod false; an SDK exception also ends with false but
                // records its code and description for onPostExecute.
                Boolean resp = (Boolean) RestfulUtils.post2(mPresetConfig, "/api/device/preset/config", new PresetConfigResp(), false);
                if (null != resp) retcod = resp.booleanValue();

            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mResultDes = e.getResultDes();
            }
            return retcod;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            // On delete success the preset leaves the adapter, edit mode ends and the list-or-add
            // layout is recomputed; on any other success the preset becomes the adapter's
            // selection. A failure with error code 0 shows no message.
            if (result) {
                if (mConfig == 8) {
                    Utils.showToast(mContext, R.string.delete_quickly_locate_success);
                    mRealPlayPresetAdapter.deleteDevicePreset(mDevicePreset);
                    mIsEditing = false;
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mCancelTv.setVisibility(View.GONE);
                    initQuicklyLocateUI();
                } else {
                    mRealPlayPresetAdapter.setSelDevicePreset(mDevicePreset);
                    mRealPlayPresetAdapter.notifyDataSetChanged();
                }

            } else {
                if (mErrorCode != 0) {
                    onError(mErrorCode, mResultDes);
                }
            }
        }

        /**
         * 错误码处理
         */
        protected void onError(int errorCode, String desciption) {
            // Maps SDK error codes to messages; 151001, 151009 and 151013 show nothing. Codes not
            // listed fall back to the delete failure message for code 8 and the generic operation
            // failure otherwise, 99991 included.
            switch (errorCode) {
                case 151000:
                case 151006:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.camera_lens_too_busy);
                    break;
                case 151001:
                case 151009:
                case 151013:
                    break;
                case 151002:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_control_timeout_cruise_track_failed);
                    break;
                case 151003:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_invalid_position_failed);
                    break;
                case 151004:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_current_position_failed);
                    break;
                case 151005:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_sound_localization_failed);
                    break;
                case 151007:
                case 151008:
                case 151012:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_operation_too_frequently);
                    break;
                case 151010:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_exceed_maxnum_failed);
                    break;
                case 151011:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_privacying_failed);
                    break;
                case 151014:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_mirroring_failed);
                    break;
                default:
                    if (mConfig == 8) {
                        switch (errorCode) {
                            case 99991:
                                Utils.showErrorToast(mContext, mErrorCode, R.string.delete_quickly_locate_fail);
                                break;
                            default:
                                Utils.showErrorToast(mContext, mErrorCode, R.string.delete_quickly_locate_fail);
                                break;
                        }
                    } else {
                        Utils.showErrorToast(mContext, mErrorCode, R.string.operational_fail);
                    }
                    break;
            }
        }
    }

    /**
     * 获取设备通道的预置点列表的AsyncTask
     *
     */
    class GetDevicePresetListTask extends HikAsyncTask<CameraInfoEx, Void, List<DevicePreset>> {
        /**
         * 错误码
         */
        private int mErrorCode = 0;
        /**
         * 接口调用是否成功的提示信息
         */
        private String mResultDes = null;
        /**
         * 当前Activity的上下文
         */
        private Context mContext;
        /**
         * 网络请求时的等待动画
         */
        private WaitDialog mWaitDialog;

        /**
         * 构造函数。 传入当前的上下文
         */
        public GetDevicePresetListTask(Context context) {
            // Only stores the context; the wait dialog is created and shown in onPreExecute.
            mContext = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 显示等待框
            mWaitDialog = new WaitDialog(mContext);
            mWaitDialog.show();
        }

        @Override
        protected List<DevicePreset> doInBackground(CameraInfoEx... camera) {
            try {
                // A null camera skips the request and returns null without an error code, so
                // onPostExecute shows neither data nor a toast.
                CameraInfoEx cameraInfoEx = camera[0];
                if (cameraInfoEx != null) {
                    cameraInfoEx.isPresetListExpired();

                    VideoGoNetSDK.getInstance();

                    String deviceSerial = cameraInfoEx.getDeviceSerial();
                    int channelNumber = cameraInfoEx.getChannelNo();
                    BaseCameraInfo baseCameraInfo = new BaseCameraInfo();
                    baseCameraInfo.setDeviceSerial(deviceSerial);
                    baseCameraInfo.setChannelNo(channelNumber);

                    // The fetched list and presetListUpdateTime are written onto the camera record
                    // itself before the list is returned.
                    cameraInfoEx.devicePresetList = (List<DevicePreset>) RestfulUtils.postData(new DevicePresetListGetReq().buidParams(baseCameraInfo), "/api/device/preset/list",
                            new DevicePresetListGetResp());
                    cameraInfoEx.presetListUpdateTime = System.currentTimeMillis();
                    return cameraInfoEx.devicePresetList;
                }
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mResultDes = e.getResultDes();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DevicePreset> result) {
            super.onPostExecute(result);

            mWaitDialog.dismiss();

            // A non-null result replaces both the fragment's list and the adapter's data, then the
            // list-or-add layout is recomputed; a recorded error code is reported separately.
            if (null != result) {
                mDevicePresetList = result;
                mRealPlayPresetAdapter.setDevicePresetList(mDevicePresetList);
                mRealPlayPresetAdapter.notifyDataSetChanged();

                initQuicklyLocateUI();
            }

            if (0 != mErrorCode) {
                onError(mErrorCode, mResultDes);
            }
        }

        /**
         * 异常处理
         */
        protected void onError(int errorCode, String desciption) {
            // 99991 gets the network-error message, every other code the generic list-fetch
            // failure.
            switch (errorCode) {

                case 99991:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.get_quickly_locate_list_network_error);
                    break;
                default:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.get_quickly_locate_list_fail);
                    break;
            }
        }
    }

    /**
     * 添加预置点的AsyncTask
     *
     */
    class AddDevicePresetTask extends HikAsyncTask<PresetSet, Void, DevicePreset> {
        /**
         * 错误码
         */
        private int mErrorCode = 0;
        /**
         * 接口调用是否成功的提示信息
         */
        private String mResultDes = null;
        /**
         * 当前Activity的上下文
         */
        private Context mContext;
        /**
         * 网络请求时的等待动画
         */
        private WaitDialog mWaitDialog;

        /**
         * 构造函数。 传入当前的上下文
         */
        public AddDevicePresetTask(Context context) {
            // The non-cancelable saving dialog is shown already at construction, so the task must
            // be built on the UI thread, as onClick does; onPostExecute dismisses it.
            mContext = context;
            mWaitDialog = new WaitDialog(mContext);
            mWaitDialog.setWaitText(mContext.getString(R.string.saving));
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DevicePreset doInBackground(PresetSet... presetSet) {
            DevicePreset preset = null;
            try {
                PresetSet set = presetSet[0];
                VideoGoNetSDK.getInstance();
                // Posts the request built in onClick; an SDK exception leaves preset null and
                // stores its code and description.
                preset = (DevicePreset) RestfulUtils.post2(set, "/api/device/preset/set", new PresetSetResp(), true);
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                mResultDes = e.getResultDes();
            }

            return preset;
        }

        @Override
        protected void onPostExecute(DevicePreset result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            // Success closes the add popup before the list is updated.
            if (null != result) {
                closeAddQuickLocatePopupWindow();

                // When no list is held yet, the preset is appended to the camera record's list,
                // created if absent, and that list becomes both mDevicePresetList and the
                // adapter's data; otherwise the adapter adds it to the list it already holds.
                // Example: a LAN camera whose list was never fetched ends up with a one-element
                // list here.
                if (mDevicePresetList == null) {
                    // 把新预置点加入摄像机的预置点列表
                    CameraInfoEx cameraInfo = mCameraInfo;
                    if (result != null) {
                        if (cameraInfo.devicePresetList == null) {
                            cameraInfo.devicePresetList = new ArrayList<>();
                        }
                        cameraInfo.devicePresetList.add(result);
                    }
                    mDevicePresetList = mCameraInfo.devicePresetList;

                    mRealPlayPresetAdapter.setDevicePresetList(mDevicePresetList);
                    mRealPlayPresetAdapter.notifyDataSetChanged();
                } else {
                    mRealPlayPresetAdapter.addDevicePreset(result);
                }

                // Recomputed so a first preset replaces the add layout with the list.
                initQuicklyLocateUI();
            } else {
                if (mErrorCode != 0) {
                    onError(mErrorCode, mResultDes);
                }
            }
        }

        /**
         * 处理异常
         */
        protected void onError(int errorCode, String desciption) {
            // Uses the config task's code table but with its own network and fallback messages,
            // and 151001 gets a message here instead of being silent.
            switch (errorCode) {
                case 99991:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.add_quickly_locate_network_error);
                    break;
                case 151000:
                case 151006:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.camera_lens_too_busy);
                    break;
                case 151001:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_control_timeout_sound_lacalization_failed);
                    break;
                case 151002:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_control_timeout_cruise_track_failed);
                    break;
                case 151003:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_invalid_position_failed);
                    break;
                case 151004:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_current_position_failed);
                    break;
                case 151005:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_sound_localization_failed);
                    break;
                case 151007:
                case 151008:
                case 151012:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_operation_too_frequently);
                    break;
                case 151009:
                case 151013:
                    break;
                case 151010:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_preset_exceed_maxnum_failed);
                    break;
                case 151011:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_privacying_failed);
                    break;
                case 151014:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.ptz_mirroring_failed);
                    break;
                default:
                    Utils.showErrorToast(mContext, mErrorCode, R.string.add_quickly_locate_fail);
                    break;
            }
        }
    }

    /**
     * Toggles intelligent tracking on the device through DeviceInfoCtrl in the background, showing
     * the given spinner meanwhile; errorCode keeps -100 unless the SDK throws.
     */
    class SwitchStatusSynch extends HikAsyncTask<Void, Void, Boolean> {

        private DeviceInfoEx mDeviceInfoEx;

        private int errorCode = -100;
        private String desc = "";
        private ProgressBar mProgressBar;

        public SwitchStatusSynch(DeviceInfoEx deviceInfo, ProgressBar progressBar) {
            mDeviceInfoEx = deviceInfo;
            mProgressBar = progressBar;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                DeviceInfoCtrl.getInstance();
                // Sends 0 when the record passed at construction has intelligentTrackStatus 1, and
                // 1 otherwise; 25 is passed unchanged to setSwitchStatus.
                DeviceInfoCtrl.setSwitchStatus(mDeviceInfoEx.getDeviceSerial(),  mDeviceInfoEx.intelligentTrackStatus == 1 ? 0 : 1, 25);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                desc = e.getResultDes();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The spinner hides on both outcomes. Success redraws the button from the fragment's
            // mDeviceInfo, failure shows an error toast for the captured code.
            mProgressBar.setVisibility(View.GONE);
            if (aBoolean) {
                // DeviceInfoCtrl.setSwitchStatus has already kept the state that was sent.
                updateTranslatorStatus();
            } else {
                Utils.showErrorToast(getActivity(), errorCode);
            }
        }
    }
}
