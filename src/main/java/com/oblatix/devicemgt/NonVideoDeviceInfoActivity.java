/*
 * Shows the detail page for one non-camera device, found by the serial in the launching intent.
 * The page has a header picture scaled to screen width, a defence-mode switch, a siren-off button
 * and a list of linked devices, cameras and detectors backed by AssociatedDeviceListAdapter.
 * onCreate finds views, loads data, builds the title bar, views and listeners in that order, and
 * loading the linked list goes through the getIpcs Rx chain for W2D and WLB or
 * GetAssociatedDeviceTask for every other model. Child pages trigger reloads through
 * onActivityResult or the shared refreshAssociatedDevices flag checked in onResume. A TimerManage
 * countdown drives a linking animation and the isAssociating flag, which keeps
 * GetAssociatedDeviceTask polling; defence changes run in SetDefenceModeTask and the SIM PIN
 * dialog talks to the presenter.
 */
package com.oblatix.devicemgt;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.devicelist.w2s.RouteConfigWebviewAcitivity;
import com.oblatix.devicelist.w2s.RouterConfigWifiActivity;
import com.oblatix.devicemgt.operatorsetting.OperatorSettingContract;
import com.oblatix.devicemgt.operatorsetting.OperatorSettingPresenter;
import com.oblatix.devicemgt.safemode.DeviceDefenceSettingActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.fileupdate.UploadFilesActivity;
import com.oblatix.util.ActivityUtils;
import com.videogo.constant.UrlManager;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.InnerException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.permission.PermissionHelper;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.RelatedIpcInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.model.devicemgr.DeviceStatusPINInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.ExSwitch;
import com.videogo.widget.PinnedSectionListView;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.dialog.EZDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Other modules can open this page through the ARouter path; whichever way it starts, initData
 * still needs the serial extra under the same key as lunch, or the page closes at once.
 */
@Route(path = "/main/NonVideoDeviceInfoActivity",extras = 5)
public class NonVideoDeviceInfoActivity extends BaseActivity<OperatorSettingContract.Presenter> implements TimerManage.TimerChangedListener,OperatorSettingContract.View {

    /**
     * Log tag used by the getIpcs and stopWhistle debug messages.
     */
    private static final String TAG = "NonVideoDeviceInfoActivity";

    /**
     * Request codes for startActivityForResult. onActivityResult patches one list entry in place
     * for codes 1, 2 and 5 and reloads the whole linked list for 3, 6 and 7. REQUEST_CODE_ADD_IPC
     * has no branch there; the add-camera page is reloaded through the refreshAssociatedDevices
     * flag read in onResume instead. Keep the values distinct.
     */
    public static final int REQUEST_CODE_DEVICE = 1;
    public static final int REQUEST_CODE_DETECTOR = 2;
    public static final int REQUEST_CODE_ADD_PROBE = 3;
    public static final int REQUEST_CODE_ADD_IPC = 4;
    public static final int REQUEST_CODE_CAMERA = 5;
    public static final int REQUEST_CODE_DEVICESETTING = 6;
    public static final int REQUEST_CODE_ASSOCIATE = 7;
    /**
     * getSupportCloudType returns one of these three values, and the list click passes it to
     * CameraSettingActivity as the support flag extra.
     */
    public static final int MULTI_NOT_SUPPORT_HISTORY = 1;
    public static final int MULTI_NOT_SUPPORT_CLOUD_HISTORY = 2;
    public static final int MULTI_SUPPORT_CLOUD_HISTORY = 3;
    /**
     * Milliseconds between one finished GetAssociatedDeviceTask and the next while isAssociating
     * is true.
     */
    private static final int DELAY_TO_GET_RELATED_DEVICES = 2000;
    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null until that call
     * and the ids must exist in non_video_device_info_page.
     */
    @BindView(R.id.offline_tv)
    TextView offlineTv;
    @BindView(R.id.siren_off_img)
    ImageView mSirenOffImg;
    @BindView(R.id.siren_off_progress)
    ProgressBar mSirenOffProgress;
    @BindView(R.id.add_device)
    ImageView addDevice;
    @BindView(R.id.siren_off)
    RelativeLayout mSirenOffLayout;
    /**
     * Device shown on this page, looked up in DeviceManager by the intent serial. Later setup
     * steps check it for null because initData finishes the page when the lookup fails; once
     * finish is called inside onCreate, Android skips onResume and goes straight to onDestroy.
     */
    private DeviceInfoEx mDevice;

    /**
     * Read once from mDevice; it picks the header picture, the title text and which linked lists
     * GetAssociatedDeviceTask fetches.
     */
    private DeviceModel mDeviceModel;
    private TitleBar mTitleBar;
    private FrameLayout mDeviceBgLayout;
    private ExSwitch mModeSwitch;
    private ViewGroup mUploadLayout;
    private Button mUploadButton;
    private PinnedSectionListView mAssociatedDeviceListView;
    private TextView mNoAssociatedDeviceTextView;
    private View mNoAssociatedDeviceTip;
    /**
     * Built over mCameras, mDevices and mDetectors; every place in this class that changes those
     * lists calls notifyDataSetChanged afterward, so new code that edits them must do the same.
     */
    private AssociatedDeviceListAdapter mAdapter;
    private Button associationBtn;

    /**
     * Only the delayed self-reload in GetAssociatedDeviceTask posts to this handler.
     */
    private HikHandler mHandler;

    private List<PeripheralInfo> mDetectors = new ArrayList<PeripheralInfo>();
    private List<DeviceInfoEx> mDevices = new ArrayList<DeviceInfoEx>();
    private List<CameraInfoEx> mCameras = new ArrayList<CameraInfoEx>();
    /**
     * Devices from the last load that returned a devices list; passed to AddIpcActivity. Unlike
     * mDevices it is not cleared when a reload comes back empty or holds only detectors or
     * cameras.
     */
    private List<DeviceInfoEx> mRelatedDevices = new ArrayList<DeviceInfoEx>();

    /**
     * Display width in pixels; setDeviceBgDrawable derives the header height from it.
     */
    private int mScreenWidth;
    private DeviceManager mDeviceManager;
    /**
     * Inflated on the first showChooseAssociatePage call and reused for later ones.
     */
    private PopupWindow mChooseAssociatePagePopup;

    /**
     * Set once in initData from getSupportCloudType and forwarded to the camera settings page.
     */
    private int supportType;

    //联动

    private RelativeLayout speedUpLayout;
    private TextView speedUpText;
    private TextView assText;
    private ImageView speedUpIv;
    private Button stopAssBtn;
    /**
     * Spins speedUpIv while linking runs. onTimgerChanged creates one when none is running;
     * onFinished, findViews and onDestroy end it.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * True from a successful return of the link page or any timer tick until onFinished or
     * onDestroy. While true, deviceAdd's relation-camera branch shows a hint instead of starting
     * another link, and GetAssociatedDeviceTask keeps rescheduling itself.
     */
    private boolean isAssociating = false;

    /**
     * 设备详情页跳转
     * @param context 上下文
     * @param deviceSeries 设备序列号
     */
    public static void lunch(Context context, String deviceSeries){
        Intent intent = new Intent(context, NonVideoDeviceInfoActivity.class);
        // initData reads this same key, so any other entry point must put the serial under it.
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID",deviceSeries);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.non_video_device_info_page);
        // Binds the annotated fields before findViews and initViews use offlineTv, addDevice and
        // the siren views.
        ButterKnife.bind(this);
        // The presenter must exist before check4GNetWorkClicked at the end of onCreate can open
        // the PIN dialog, whose confirm button calls getPresenter.
        setPresenter(new OperatorSettingPresenter(this,this));
        // Views are found before initData because initData starts a load whose callbacks write to
        // mNoAssociatedDeviceTip, addDevice and the list.
        findViews();
        // If the serial is unknown, initData calls finish; each later step checks mDevice for null
        // and does nothing in that case.
        initData();
        initTitleBar();
        initViews();
        setListner();
        // Last step: it may open the SIM PIN dialog over the finished page.
        check4GNetWorkClicked();
    }


    /**
     * TimerManage tick with the remaining count. The view work is posted through runOnUiThread,
     * which runs it at once when already on the UI thread. Each tick replaces the header picture
     * with the countdown: the background is cleared, the counter and stop button are shown, the
     * link button is hidden and isAssociating is set.
     */
    @Override
    public void onTimgerChanged(final int now) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the background leaves the height set earlier by setDeviceBgDrawable, so
                // the countdown uses the same space as the picture.
                mDeviceBgLayout.setBackgroundDrawable(null);
                speedUpLayout.setVisibility(View.VISIBLE);
                assText.setVisibility(View.VISIBLE);
                stopAssBtn.setVisibility(View.VISIBLE);
                speedUpText.setText(String.valueOf(now));
                associationBtn.setVisibility(View.GONE);
                // An animator is created on a tick when none is running; it rotates speedUpIv a
                // full turn every 2000 ms with linear speed and repeats without end.
                if (rotateAnimator == null || !rotateAnimator.isRunning()) {
                    rotateAnimator = ObjectAnimator.ofFloat(speedUpIv, "rotation", 0, 360f);
                    rotateAnimator.setDuration(2000L);
                    rotateAnimator.setRepeatCount(INFINITE);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                    rotateAnimator.start();
                }
                // Set on every tick, not only at the start, so the flag also turns on when ticks
                // arrive without onActivityResult having set it.
                isAssociating = true;
            }
        });
    }


    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mDeviceModel is set here because this page is only handed to TimerManage from
                // setListner or onActivityResult, both of which run after initData succeeded.
                setDeviceBgDrawable(getResources().getDrawable(mDeviceModel.getDetailDrawableResId()));
                speedUpLayout.setVisibility(View.GONE);
                assText.setVisibility(View.GONE);
                stopAssBtn.setVisibility(View.GONE);
                associationBtn.setVisibility(View.VISIBLE);

                if (rotateAnimator != null){
                    rotateAnimator.end();
                }

                // Clearing the flag stops GetAssociatedDeviceTask from rescheduling once the
                // reload already posted has run.
                isAssociating = false;
            }
        });

    }


    /**
     * Finds views not bound by ButterKnife and starts with the linking countdown, its text and the
     * stop button hidden; onTimgerChanged shows them.
     */
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceBgLayout = (FrameLayout) findViewById(R.id.device_bg_layout);
        mModeSwitch = (ExSwitch) findViewById(R.id.mode_switch);
        mUploadLayout = (ViewGroup) findViewById(R.id.upload_layout);
        mUploadButton = (Button) findViewById(R.id.upload_button);
        mAssociatedDeviceListView = (PinnedSectionListView) findViewById(R.id.associated_device_list);
        mNoAssociatedDeviceTip = findViewById(R.id.no_associated_device_tip);
        mNoAssociatedDeviceTextView = (TextView) findViewById(R.id.text_no_device);

        associationBtn =  (Button) findViewById(R.id.associated_button);
        speedUpLayout = (RelativeLayout) findViewById(R.id.speed_up_layout);
        speedUpIv = (ImageView) findViewById(R.id.speed_up_iv);
        speedUpText = (TextView) findViewById(R.id.speed_text);
        assText = (TextView) findViewById(R.id.associate_text);
        stopAssBtn = (Button) findViewById(R.id.stop_ass_button);

        speedUpLayout.setVisibility(View.GONE);
        assText.setVisibility(View.GONE);
        stopAssBtn.setVisibility(View.GONE);
        if (rotateAnimator != null){
            rotateAnimator.end();
        }

    }

    private void initData() {
        // The handler is created here; only GetAssociatedDeviceTask's delayed reload uses it.
        mHandler = new HikHandler(this);
        mDeviceManager = DeviceManager.getInstance();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        String deviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice = mDeviceManager.getDeviceInfoEx(deviceSerial);
        // An unknown serial ends the page. The early return leaves mDeviceModel and mAdapter null,
        // and every later setup step is guarded by the mDevice null check, so none of them touch
        // those fields.
        if (mDevice == null) {
            finish();
            return;
        }

        supportType=getSupportCloudType();

        mDeviceModel = mDevice.getDeviceModel();

        // The adapter gets the three shared lists while they are still empty; the load started
        // just below fills them.
        mAdapter = new AssociatedDeviceListAdapter(this, mDevice, mCameras, mDevices, mDetectors);
        // Each row shows a next arrow, since every row type opens a settings page in the item
        // click handler.
        mAdapter.setShowNextImg(true);

        // W2D and WLB take their linked cameras from the V3 getIpcs call; every other model uses
        // GetAssociatedDeviceTask. The same branch appears in onResume, onActivityResult and the
        // delayed reload, so a model added here must be added there too.
        if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
            getIpcs();
        } else {
            new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
        }
    }

    /**
     * Returns MULTI_NOT_SUPPORT_CLOUD_HISTORY whenever mDevice is set and
     * MULTI_NOT_SUPPORT_HISTORY only when mDevice is null.
     */
    private int getSupportCloudType() {
        int supportType = MULTI_NOT_SUPPORT_HISTORY;
        if (mDevice != null) {
            if (mDevice.isSupportCloud()) {
                LocalInfo.getInstance();
            }
            supportType = MULTI_NOT_SUPPORT_CLOUD_HISTORY;
        }
        return supportType;
    }

    private void initTitleBar() {
        if (mDevice != null) {
            refreshTitleName();
            mTitleBar.addBackButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // A support_protection_mode of exactly 2 makes the gear button open the defence
            // settings page and flag the linked list for reload in onResume. Any other value opens
            // the general settings page for a result, which reloads the list when it returns
            // RESULT_OK with data.
            if (mDevice.getSupportValue("support_protection_mode") == 2) {
                mTitleBar.addRightButton(R.drawable.common_title_setup_selector, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocalInfo.getInstance().refreshAssociatedDevices = true;
                                Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DeviceDefenceSettingActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                startActivity(intent);
                            }
                        }
                );
            } else {
                mTitleBar.addRightButton(R.drawable.common_title_setup_selector, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                HikStat.onEvent(HikAction.ACTION_MOREINFO_setting);

                                Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DeviceSettingActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                startActivityForResult(intent, REQUEST_CODE_DEVICESETTING);
                            }
                        }
                );
            }
        }
    }

    /**
     * R1 and R2 share one series title and N1 has its own; every other model shows the device
     * name. onResume calls this again, so a rename made on a settings page shows on return.
     */
    private void refreshTitleName() {
        switch (mDeviceModel) {
            case R1:
            case R2:
                mTitleBar.setTitle(R.string.r_series_device_name);
                break;
            case N1:
                mTitleBar.setTitle(R.string.n_series_device_name);
                break;
            default:
                mTitleBar.setTitle(mDevice.getName());
                break;
        }
    }

    private void initViews() {
        if (mDevice != null) {
            // Sizes the header to the model's detail picture before the rest of the page is set
            // up.
            setDeviceBgDrawable(getResources().getDrawable(mDeviceModel.getDetailDrawableResId()));
            // Only R1 can show the upload row, and only when it is online and
            // support_upload_cloud_file is 1; for other models the layout's own visibility stays.
            if (mDeviceModel == DeviceModel.R1) {
                mUploadLayout.setVisibility((mDevice.isOnline() && mDevice.getSupportValue("support_upload_cloud_file") == 1)
                        ? View.VISIBLE : View.GONE);
            }

            // The defence switch appears only for an online device with support_protection_mode
            // above 0; setDefenceMode first moves it to the index of the stored mode.
            if (mDevice.isOnline() && mDevice.getSupportValue("support_protection_mode") > 0) {
                setDefenceMode();
                mModeSwitch.setVisibility(View.VISIBLE);
            } else {
                mModeSwitch.setVisibility(View.GONE);
            }
            // The labels row copies the switch's visibility, so it has to run after the switch is
            // set.
            findViewById(R.id.mode_switch_labels).setVisibility(mModeSwitch.getVisibility());


            // The adapter is attached only after initData created it, which the mDevice guard
            // above ensures.
            mAssociatedDeviceListView.setAdapter(mAdapter);

            // The link button needs support_relation_camera equal to 1 and a model other than W2D
            // or WLB. setListner uses the same test to register with TimerManage and onDestroy
            // uses it to unregister, so the three must change together.
            associationBtn.setVisibility((mDevice.getSupportValue("support_relation_camera") == 1
                    && (mDevice.getDeviceModel() != DeviceModel.W2D && mDevice.getDeviceModel() != DeviceModel.WLB))? View.VISIBLE :View.GONE);

            // Siren-off is shown only for an online A1S, W2D or WLB. For A1S the button moves to
            // the top-right corner with 10 dp margins, converted to pixels by dip2px.
            if (mDevice.isOnline() && (mDevice.getDeviceModel() == DeviceModel.A1S || mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB)) {
                mSirenOffLayout.setEnabled(mDevice.isOnline());
                if (mDevice.getDeviceModel() == DeviceModel.A1S) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSirenOffLayout.getLayoutParams();
                    layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    layoutParams.topMargin = Utils.dip2px(this, 10);
                    layoutParams.rightMargin = Utils.dip2px(this, 10);
                    mSirenOffLayout.setLayoutParams(layoutParams);
                }
                mSirenOffLayout.setVisibility(View.VISIBLE);
            } else {
                mSirenOffLayout.setVisibility(View.GONE);
            }
            // The offline notice is the inverse of isOnline.
            offlineTv.setVisibility(mDevice.isOnline()?View.GONE:View.VISIBLE);
        }
    }

    private void setListner() {
        if (mDevice != null) {
            // Same test as the link button in initViews: only those devices receive countdown
            // ticks.
            if ((mDevice.getSupportValue("support_relation_camera") == 1
                    && (mDevice.getDeviceModel() != DeviceModel.W2D && mDevice.getDeviceModel() != DeviceModel.WLB))) {
                TimerManage.getInstance().registListener(this);
            }
            mUploadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The upload page gets the serial under its own key, device_serial, not the
                    // key this page reads.
                    Intent intent = new Intent(NonVideoDeviceInfoActivity.this, UploadFilesActivity.class);
                    intent.putExtra("device_serial", mDevice.getDeviceSerial());
                    startActivity(intent);
                }
            });

            associationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HikStat.onEvent(1400018);
                    Intent intent = new Intent(NonVideoDeviceInfoActivity.this, AssociationDescribeActivity.class);
                    intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                    startActivityForResult(intent, REQUEST_CODE_ASSOCIATE);
                }
            });

            mSirenOffLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopWhistle();
                }
            });

            // The type of the clicked row picks the page: linked device, camera or detector. A
            // device opens its settings only when it is offline or its shareStatus is not 1. A
            // device DeviceManager does not know yet is first fetched by GetDeviceInfoTask, which
            // applies the same test.
            mAssociatedDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj != null) {
                        HikStat.onEvent(HikAction.ACTION_MOREINFO_linkclick);
                        if (obj instanceof DeviceInfoEx) {
                            DeviceInfoEx relatedDevice = (DeviceInfoEx) obj;
                            DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(relatedDevice.getDeviceSerial());
                            if (device != null) {
                                // An online device with shareStatus 1 does nothing on click.
                                if (!device.isOnline() || device.shareStatus != 1) {
                                    Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DeviceSettingActivity.class);
                                    intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", relatedDevice.getDeviceSerial());
                                    startActivityForResult(intent, REQUEST_CODE_DEVICE);
                                }
                            } else {
                                new GetDeviceInfoTask().execute(relatedDevice.getDeviceSerial());
                            }

                        } else if (obj instanceof CameraInfoEx) {
                            CameraInfoEx camera = (CameraInfoEx) obj;
                            Intent intent = new Intent(NonVideoDeviceInfoActivity.this, CameraSettingActivity.class);
                            // The camera page gets the cloud support flag, the channel number and
                            // whether this hub is a W2S; a null model counts as not W2S.
                            intent.putExtra("com.homeldlc.EXTRA_SUPPORT_FLAG", supportType);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", camera.getDeviceSerial());
                            intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", camera.getChannelNo());
                            if (mDeviceModel != null && mDeviceModel == DeviceModel.W2S) {
                                intent.putExtra("IS_W2S", true);
                            } else {
                                intent.putExtra("IS_W2S", false);
                            }

                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else if (obj instanceof PeripheralInfo) {
                            PeripheralInfo curDetector = (PeripheralInfo) obj;
                            Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DetectorSettingActivity.class);
                            // The cast picks putExtra's Parcelable overload; onActivityResult
                            // reads the detector back with getParcelableExtra under the same key.
                            intent.putExtra("com.homeldlc.EXTRA_DETECTOR_INFO", (Parcelable) curDetector);
                            startActivityForResult(intent, REQUEST_CODE_DETECTOR);
                        }
                    }
                }
            });

            // The adapter's own add entry and the addDevice icon both go through deviceAdd.
            mAdapter.setOnClickListener(new AssociatedDeviceListAdapter.OnClickListener() {
                @Override
                public void onDeviceAddClick(BaseAdapter parent, View view) {
                    deviceAdd();
                }
            });

            // The switch listener is attached only if initViews made the switch visible, so
            // initViews must run before this method.
            if (mModeSwitch.getVisibility() == View.VISIBLE) {
                mModeSwitch.onSwitchListener = new ExSwitch.OnSwitchListener() {

                    @Override
                    public void onDragging() {
                    }

                    @Override
                    public void onSwitch(int switchIndex, int switchValue) {
                        // The index becomes a mode: 0 gives 8, 1 gives 16, anything else 0. The
                        // second argument is 1 for a non-zero mode and 0 for mode 0; for example
                        // index 1 runs execute(16, 1). Choosing the mode already stored sends
                        // nothing.
                        int targetMode = convDefenceModeByIndex(switchIndex);
                        if (targetMode != mDevice.getDefence()) {
                            new SetDefenceModeTask().execute(targetMode,
                                    targetMode != 0 ? 1 : 0);
                        }
                    }
                };
            }

            // Disabled for an offline device; the empty-list tip hides this icon entirely in that
            // case.
            addDevice.setEnabled(mDevice.isOnline());
            addDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceAdd();
                }
            });

        }

    }

    /**
     * W2D and WLB always open the link description page. Other models are tried in order: detector
     * and camera support together open a chooser popup, detector support alone opens the QR
     * scanner, camera support alone opens AddIpcActivity, W2S opens router Wi-Fi setup, and
     * relation-camera support starts linking unless it is already running. Anything else shows a
     * not-supported toast.
     */
    private void deviceAdd() {
        if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
            Intent intent = new Intent(NonVideoDeviceInfoActivity.this, AssociationDescribeActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
            startActivityForResult(intent, REQUEST_CODE_ASSOCIATE);
        } else {
            if (mDevice.getRelatedIpcSupport() == 1 &&
                    mDevice.getSupportValue("support_add_del_detector") == 1) {
                showChooseAssociatePage();
            } else if (mDevice.getSupportValue("support_add_del_detector") == 1) {
                goAddDetector();
            } else if (mDevice.getRelatedIpcSupport() == 1) {
                goAddIpcPage();
            } else if (mDevice.getDeviceModel() == DeviceModel.W2S) {
                // Set before leaving because the router page is not started for a result; onResume
                // reloads the list on return.
                LocalInfo.getInstance().refreshAssociatedDevices = true;
                RouterConfigWifiActivity.lunch(this, mDevice.getDeviceSerial(), RouterConfigWifiActivity.TAGET_PAGE_CONNET_IPC);
            } else if (mDevice.getSupportValue("support_relation_camera") == 1) {
                HikStat.onEvent(1400019);

                if (isAssociating) {
                    showToast(R.string.is_associating_hint);
                } else {
                    Intent intent = new Intent(this, AssociationDescribeActivity.class);
                    intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                    startActivityForResult(intent, REQUEST_CODE_ASSOCIATE);
                }
            } else {
                showToast(R.string.probe_device_not_support);
            }
        }
    }

    /**
     * The popup is inflated once at 110 by 92 dp and kept in mChooseAssociatePagePopup; each
     * option dismisses it before opening its page.
     */
    protected void showChooseAssociatePage() {
        if (mChooseAssociatePagePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.choose_associate_page, null);
            mChooseAssociatePagePopup = new PopupWindow(view, Utils.dip2px(this, 110), Utils.dip2px(this, 92));
            View chooseProbePage = view.findViewById(R.id.chooseProbePage);
            View chooseDevicePage = view.findViewById(R.id.chooseDevicePage);
            chooseProbePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseAssociatePagePopup.dismiss();
                    goAddDetector();
                }
            });
            chooseDevicePage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mChooseAssociatePagePopup.dismiss();
                    goAddIpcPage();
                }
            });
        }
        // A non-null background with outside-touchable and focusable lets a tap outside the popup
        // or Back close it; these are applied again on every show.
        mChooseAssociatePagePopup.setBackgroundDrawable(new BitmapDrawable());
        mChooseAssociatePagePopup.setOutsideTouchable(true);
        mChooseAssociatePagePopup.setFocusable(true);
        // Anchored at the list view's bottom-left corner and shifted 65 dp left and 5 dp up.
        mChooseAssociatePagePopup.showAsDropDown(mAssociatedDeviceListView, Utils.dip2px(this, -65), Utils.dip2px(this, -5));
    }

    /**
     * The QR capture page opens only from permissionGranted; the cancel, setting, denial and
     * rationale callbacks do nothing. The scanner gets this device's serial and returns under
     * REQUEST_CODE_ADD_PROBE, which reloads the list when it returns RESULT_OK with data.
     */
    private void goAddDetector() {
        HikStat.onEvent(HikAction.ACTION_MOREINFO_A1_add_detector);
        PermissionHelper.requestCameraPermission(this, new PermissionHelper.PermissionListener() {
            @Override
            public void permissionSetting(int code) {
            }

            @Override
            public void permissionCancel(int code) {
            }

            @Override
            public void permissionGranted(int code) {
                Intent intent = new Intent(NonVideoDeviceInfoActivity.this, CaptureActivity.class);
                intent.putExtra("a1_device_series", mDevice.getDeviceSerial());
                startActivityForResult(intent, REQUEST_CODE_ADD_PROBE);
            }

            @Override
            public void permissionDenied(int code) {

            }

            @Override
            public void permissionRationale(int code) {

            }
        });
    }

    private void goAddIpcPage() {
        // the cameras linked there are loaded again on the way back
        LocalInfo.getInstance().refreshAssociatedDevices = true;
        Intent intent = new Intent(this, AddIpcActivity.class);
        intent.putExtra("x3_device_serise", mDevice.getDeviceSerial());
        if (mRelatedDevices != null) {
            // The cast picks putExtra's Serializable overload; the list holds the devices from the
            // last load that returned a devices list.
            intent.putExtra("mAddedDevices", (Serializable) mRelatedDevices);
        }
        startActivityForResult(intent, REQUEST_CODE_ADD_IPC);
    }

    /**
     * The height is the screen width times the picture's height-to-width ratio, so the picture
     * spans the full width without stretching. Example: width 1080 with a 750 by 500 picture gives
     * 1080 * 500 / 750 = 720 px; integer division drops any fraction.
     */
    private void setDeviceBgDrawable(Drawable drawable) {
        ViewGroup.LayoutParams lp = mDeviceBgLayout.getLayoutParams();
        lp.height = mScreenWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        mDeviceBgLayout.setBackgroundDrawable(drawable);
    }

    /**
     * Maps the stored defence value to a switch index: 8 to 0, 16 to 1, and 0 or any other value
     * to 2, the reverse of convDefenceModeByIndex. The adapter also gets the raw value. It runs in
     * onResume and after a failed set, so the switch returns to the stored mode.
     */
    private void setDefenceMode() {
        if (mDevice != null) {
            switch (mDevice.getDefence()) {
                case 8:
                    mModeSwitch.setSwitchIndex(0, false);
                    break;
                case 16:
                    mModeSwitch.setSwitchIndex(1, false);
                    break;
                case 0:
                default:
                    mModeSwitch.setSwitchIndex(2, false);
                    break;
            }
            mAdapter.setDefenceMode(mDevice.getDefence());
        }
    }

    /**
     * Index 0 gives 8, 1 gives 16 and any other index gives 0; keep it in step with
     * setDefenceMode.
     */
    private int convDefenceModeByIndex(int modeIndex) {
        switch (modeIndex) {
            case 0:
                return 8;
            case 1:
                return 16;
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and switch are refreshed on every return, since child pages can change the device
        // name or its defence mode.
        refreshTitleName();
        setDefenceMode();

        // refreshAssociatedDevices lives in the LocalInfo singleton, so other pages can see and
        // change it. This page sets it before opening defence settings, router setup and the
        // add-camera page. It is cleared here after one reload.
        if (LocalInfo.getInstance().refreshAssociatedDevices) {
            if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
                getIpcs();
            } else {
                new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
            }
            LocalInfo.getInstance().refreshAssociatedDevices = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            if ((mDevice.getSupportValue("support_relation_camera") == 1
                    && (mDevice.getDeviceModel() != DeviceModel.W2D && mDevice.getDeviceModel() != DeviceModel.WLB))) {
                // Unregisters under the same test setListner used to register, so a page that
                // never registered does not unregister.
                TimerManage.getInstance().unregistListener();
            }
        }

        // Ending the animator and clearing the flag also stops the self-reload chain from
        // scheduling further loads after the current one.
        if (rotateAnimator != null){
            rotateAnimator.end();
        }
        isAssociating = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Most branches need RESULT_OK and a non-null result intent; REQUEST_CODE_ASSOCIATE
        // reaches the else-if branch below only when the result intent is null.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_DETECTOR) {
                // The detector page reports what it did: 0 returns at once, 2 replaces the
                // matching detector, 3 removes it, and any other value only refreshes the adapter
                // for the matched entry.
                int oper = data.getIntExtra("com.homeldlc.EXTRA_OPER", 0);
                if (oper == 0) {
                    return;
                }

                // A missing detector extra ends the method, as there is no serial to match.
                PeripheralInfo curDetector = (PeripheralInfo) data
                        .getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_INFO");
                if (curDetector == null) {
                    return;
                }

                for (int i = 0; i < mDetectors.size(); i++) {
                    PeripheralInfo detector = mDetectors.get(i);
                    // Detectors match on peripheralSerial. The first match is handled and the
                    // method returns, so a serial not in mDetectors leaves the list unchanged.
                    if (detector.peripheralSerial.equals(curDetector.peripheralSerial)) {
                        if (oper == 2) {
                            mDetectors.set(i, curDetector);
                        } else if (oper == 3) {
                            mDetectors.remove(i);
                            // Removing the last detector shows the empty tip; the add icon and the
                            // tip text depend on whether the device is online.
                            if (mDetectors.size() == 0) {
                                mNoAssociatedDeviceTip.setVisibility(View.VISIBLE);
                                addDevice.setVisibility(mDevice.isOnline() ? View.VISIBLE : View.GONE);
                                mNoAssociatedDeviceTextView.setText(mDevice.isOnline() ? R.string.w2d_link_add_device_tip
                                        : R.string.device_offline_and_no_link_device_tip);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (requestCode == REQUEST_CODE_DEVICE) {
                // Replaces the device with the same serial by the copy returned from settings; a
                // serial not in mDevices is ignored.
                DeviceInfoEx curDevice = (DeviceInfoEx) data
                        .getParcelableExtra("com.homeldlc.EXTRA_DEVICE_INFO");

                if (curDevice == null) {
                    return;
                }

                for (int i = 0; i < mDevices.size(); i++) {
                    DeviceInfoEx device = mDevices.get(i);
                    if (device.getDeviceSerial().equals(curDevice.getDeviceSerial())) {
                        mDevices.set(i, curDevice);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                CameraInfoEx curCamera = (CameraInfoEx) data
                        .getParcelableExtra("com.homeldlc.EXTRA_CAMERA_INFO");

                if (curCamera == null) {
                    return;
                }

                for (int i = 0; i < mCameras.size(); i++) {
                    CameraInfoEx camera = mCameras.get(i);
                    // A camera is identified by serial and channel number together, so only the
                    // entry for that exact channel of that serial is replaced.
                    if (camera.getChannelNo() == curCamera.getChannelNo()
                            && camera.getDeviceSerial().equals(
                            curCamera.getDeviceSerial())) {
                        mCameras.set(i, curCamera);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (requestCode == REQUEST_CODE_ADD_PROBE) {
                // After a detector is added, the whole list reloads through the model's loader.
                if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
                    getIpcs();
                } else {
                    new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
                }
            } else if (requestCode == REQUEST_CODE_DEVICESETTING) {
                // Returning from device settings reloads the list the same way, since settings can
                // change what is linked.
                if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
                    getIpcs();
                } else {
                    new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ASSOCIATE) {

            // Other models start TimerManage with 120 and this page as listener; onTimgerChanged
            // ticks follow and onFinished ends the countdown.
            if (mDevice.getDeviceModel() != DeviceModel.W2D && mDevice.getDeviceModel() != DeviceModel.WLB) {
                TimerManage.getInstance().startTimer(120, this);
            }

            if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
                getIpcs();
            } else {
                new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
            }
            // Setting the flag after starting the load still works: onPostExecute runs on the UI
            // thread only after this method returns, sees the flag, and keeps polling every 2000
            // ms until onFinished clears it. getIpcs, used for W2D and WLB, does not read the flag
            // and does not poll.
            isAssociating = true;
        }
    }

    /**
     * Presenter callbacks from OperatorSettingContract.View; only the PIN results do anything on
     * this page.
     */
    @Override
    public void mobileCellularNetworkEnableSuccess(int cellularNetworkEnable) {

    }

    @Override
    public void dataRoamingEnableSuccess(int dataRoamingEnable) {

    }

    @Override
    public void simPINLockEnableSuccess() {
        // Confirms the PIN check started from showPin.
        showToast(R.string.check_pin_success);
    }

    /**
     * Checks run in order. With no unlock attempts left, a non-cancelable notice is shown. A wrong
     * PIN shows a toast with the remaining count. Otherwise a VideoGoNetSDKException is routed by
     * code: 99997 to the session handler, 106002 to the hardware handler, and any other code to a
     * toast that includes it. Other throwables show nothing.
     */
    @Override
    public void simPINLockEnableFail(Throwable throwable,boolean iPinError) {
        if(mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock()<=0) {
            EZDialog.Builder dialog = new EZDialog.Builder(this);
            dialog.cancelable = false;
            dialog.setMessage(R.string.sim_card_locked_tip).setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }else if(iPinError){
            showToast(getResources().getString(R.string.input_sim_pin_error_tip,mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock()));
        }else {
            if (throwable instanceof VideoGoNetSDKException) {
                int errorCode = ((VideoGoNetSDKException) throwable).getErrorCode();
                String description = ((VideoGoNetSDKException) throwable).getResultDes();

                switch (((VideoGoNetSDKException) throwable).getErrorCode()) {
                    case 99997:
                        ActivityUtils.handleSessionException(this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(this, null);
                        break;
                    default:
                        showToast(R.string.operational_fail, errorCode);
                        break;
                }
            }
        }
    }

    @Override
    public void setApnInfoSuccess() {

    }

    @Override
    public void folwRemindEnable(int enable) {

    }

    /**
     * Fetches the cameras linked to a W2D or WLB hub, makes sure each one is in DeviceManager, and
     * puts the result into mDevices. The request and the mapping both run on the io scheduler.
     * Only the inner Observable.just switches to the main thread, so onNext runs there, while
     * upstream errors still arrive on an io thread. That is why onError posts its work with
     * runOnUiThread.
     */
    public void getIpcs(){
        RetrofitFactory.createV3().create(DeviceApi.class)
                .getIpcs(mDevice.getDeviceSerial())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<RelatedIpcInfoResp, Observable<List<DeviceInfoEx>>>() {
                             @Override
                             public Observable<List<DeviceInfoEx>> apply(RelatedIpcInfoResp relatedIpcInfoResp) throws Exception {
                                 List<DeviceInfoEx> ezDevices = new ArrayList<>();
                                 if (relatedIpcInfoResp != null && relatedIpcInfoResp.relatedIpcInfos != null) {
                                     // This runs inside flatMap after observeOn(io), so any
                                     // refreshCameraBySerial call for an unknown serial runs off
                                     // the main thread.
                                     for (int i = 0; i < relatedIpcInfoResp.relatedIpcInfos.size(); ++i) {
                                         DeviceInfoEx device = DeviceManager
                                                 .getInstance()
                                                 .getDeviceInfoEx(
                                                         relatedIpcInfoResp.relatedIpcInfos.get(i).deviceSerial);
                                         if (device != null) {//数据库不为空，说明需要更新name和status
                                             device.setName(relatedIpcInfoResp.relatedIpcInfos.get(i).deviceName);
                                             device.setStatus(relatedIpcInfoResp.relatedIpcInfos.get(i).status);
                                         } else {//数据库为空，说明要维护到数据库
                                             try {
                                                 // A failed refresh is only printed; the second
                                                 // lookup then returns null and that serial is left
                                                 // out of the result.
                                                 CameraMgtCtrl.refreshCameraBySerial(relatedIpcInfoResp.relatedIpcInfos.get(i).deviceSerial);
                                             } catch (VideoGoNetSDKException e) {
                                                 e.printStackTrace();
                                             } catch (ExtraException e) {
                                                 e.printStackTrace();
                                             }
                                             device = DeviceManager.getInstance().getDeviceInfoEx(relatedIpcInfoResp.relatedIpcInfos.get(i).deviceSerial);
                                         }
                                         if (device != null) {
                                             ezDevices.add(device);
                                         }
                                     }
                                 }
                                 // The device list is emitted once, on the main thread.
                                 return Observable.just(ezDevices).observeOn(AndroidSchedulers.mainThread());
                             }

                         }
                ).subscribe(
                new Observer<List<DeviceInfoEx>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DeviceInfoEx> value) {
                        dismissWaitDialog();
                        // mDevices is cleared first on every result. A null or empty list shows
                        // the empty tip, with the add icon and online or offline text; otherwise
                        // the tip hides and the list is filled.
                        mDevices.clear();
                        if (value == null || value.size() <= 0) {
                            mAdapter.notifyDataSetChanged();
                            mNoAssociatedDeviceTip.setVisibility(View.VISIBLE);
                            addDevice.setVisibility(mDevice.isOnline() ? View.VISIBLE : View.GONE);
                            mNoAssociatedDeviceTextView.setText(mDevice.isOnline() ? R.string.w2d_link_add_device_tip
                                    : R.string.device_offline_and_no_link_device_tip);

                        } else {
                            mNoAssociatedDeviceTip.setVisibility(View.GONE);
                            mDevices.addAll(value);
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(final Throwable e) {
                        LogUtil.debugLog(TAG, "getIpcs onError");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitDialog();
                                // Errors that are not BaseException keep 100000 and end in the
                                // failure toast with that number.
                                int errorCode = 100000;
                                if (e instanceof BaseException) {
                                    errorCode = ((BaseException) e).getErrorCode();
                                    LogUtil.debugLog(TAG, "getIpcs onError" + ((BaseException) e).getResultDes() + "  " + errorCode);
                                }
                                switch (errorCode) {
                                    case 99997:
                                        ActivityUtils.handleSessionException(NonVideoDeviceInfoActivity.this);
                                        break;
                                    case 106002:
                                        ActivityUtils.handleHardwareError(NonVideoDeviceInfoActivity.this, null);
                                        break;
                                    default:
                                        showToast(R.string.query_related_device_fail, errorCode);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        dismissWaitDialog();
                    }
                });
    }


    /**
     * Swaps the siren icon for a spinner, sends the stop request on the io scheduler and handles
     * the answer on the main thread. Success and failure both restore the icon and show a toast,
     * so the user can tap again either way.
     */
    public void stopWhistle(){
        mSirenOffImg.setVisibility(View.INVISIBLE);
        mSirenOffProgress.setVisibility(View.VISIBLE);
        RetrofitFactory.createV3().create(DeviceApi.class).
                stopWhistle(mDevice.getDeviceSerial()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRespV3 value) {
                        LogUtil.debugLog(TAG, "stopWhistle onNext ");
                        showToast(R.string.cancel_whistle_success);
                        mSirenOffImg.setVisibility(View.VISIBLE);
                        mSirenOffProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.debugLog(TAG, "stopWhistle onError");
                        if (e instanceof VideoGoNetSDKException) {
                            int errorCode = ((VideoGoNetSDKException) e).getErrorCode();
                        }
                        showToast(R.string.cancel_whistle_fail);
                        mSirenOffImg.setVisibility(View.VISIBLE);
                        mSirenOffProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.debugLog(TAG, "stopWhistle onCompleted");
                    }
                });
    }

    /**
     * -1 equals ValueAnimator.INFINITE, so the link animation repeats until end() is called.
     */
    private static final int INFINITE = -1;

    /**
     * Refreshes one linked device that DeviceManager does not know yet, then opens its settings
     * under the same rule as a list click. The wait dialog can be canceled; onPostExecute returns
     * early when it is no longer showing, so canceling drops the navigation.
     */
    class GetDeviceInfoTask extends HikAsyncTask<String, Void, Boolean> {

        private int mErrorCode;

        private Dialog mWaitDialog;

        private String mSerial;

        private GetDeviceInfoTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(NonVideoDeviceInfoActivity.this);
            mWaitDialog.setCancelable(true);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The serial is kept for onPostExecute, which looks the device up again after the
            // refresh.
            mSerial = params[0];
            try {
                CameraMgtCtrl.refreshCameraBySerial(params[0]);
                return true;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                LogUtil.errorLog("non", e.toString() + "," + e.getErrorCode());
            } catch (ExtraException e) {
                LogUtil.errorLog("non", e.toString());
            }
            // On failure mErrorCode decides the action; 0 means nothing is shown.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A closing activity starts no new page and leaves the dialog alone.
            if (isFinishing()) {
                return;
            }
            if (!mWaitDialog.isShowing()){
                return;
            }
            mWaitDialog.dismiss();

            if (result) {
                DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(mSerial);
                if (device != null) {
                    // Same rule as the list click: only an offline device or one whose shareStatus
                    // is not 1 opens settings.
                    if (!device.isOnline() || device.shareStatus != 1) {
                        Intent intent = new Intent(NonVideoDeviceInfoActivity.this, DeviceSettingActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", device.getDeviceSerial());
                        startActivityForResult(intent, REQUEST_CODE_DEVICE);
                    }
                } else {
                    // The refresh succeeded but DeviceManager still lacks the serial, so nothing
                    // can be set from here.
                    showToast(R.string.not_support_set);
                }
            } else {
                // 99997 goes to the session handler and 106002 to the hardware handler; other
                // failures close the dialog silently, including ExtraException, which leaves the
                // code at 0.
                switch (mErrorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(NonVideoDeviceInfoActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(NonVideoDeviceInfoActivity.this, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends one defence change for mDevice in the background behind a non-cancelable wait dialog.
     * On success it stores the new mode; on failure it moves the switch back; in both cases it
     * reports the attempt. Execute with (mode, status): mode 8, 16 or 0, and status 1 for a
     * non-zero mode, 0 for mode 0, or 3 for the retry offered by openForceDefenceDialog.
     */
    class SetDefenceModeTask extends HikAsyncTask<Integer, Void, Boolean> {

        /**
         * Stays 0 on success; onPostExecute calls onError only when it has changed.
         */
        private int mErrorCode = 0;
        private int mTargetMode;
        private int mTargetStatus;

        private Dialog mWaitDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(NonVideoDeviceInfoActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        /**
         * 8 gives AtHome; 16 and every other value give OutDoor.
         */
        private String getDefenceType(int device_mode) {
            switch (device_mode) {
                case 8:
                    return ("AtHome");
                case 16:
                    return ("OutDoor");
            }
            return ("OutDoor");
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            mTargetMode = params[0];
            mTargetStatus = params[1];
            // With no network, 99991 is set without any request; onError groups it with the
            // network failure codes.
            if (!ConnectionDetector.isNetworkAvailable(NonVideoDeviceInfoActivity.this)) {
                mErrorCode = 99991;
                return false;
            }

            try {
                // Turning off (mode 0) sends the type of the current mode with status 0; for
                // example, a device in 8 going to 0 sends AtHome with 0. Turning on sends the
                // target's type, so 16 with status 1 sends OutDoor with 1.
                DeviceInfoCtrl.getInstance().setDefence(
                        mDevice.getDeviceSerial(),
                        mDevice.getVerifyCode(),
                        mTargetMode == 0 ? getDefenceType(mDevice.getDefence())
                                : getDefenceType(mTargetMode), mTargetStatus);
            } catch (CASClientSDKException e) {
                mErrorCode = e.getErrorCode();
                return false;
            } catch (InnerException e) {
                mErrorCode = e.getErrorCode();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            // Only success writes the new mode to mDevice and the adapter; failure calls
            // setDefenceMode, which moves the switch back to the stored mode.
            if (result) {
                mDevice.setDefence(mTargetMode);
                mAdapter.setDefenceMode(mDevice.getDefence());
            } else {
                setDefenceMode();
            }

            if (mErrorCode != 0) {
                onError(mErrorCode);
            }

            // The attempt is reported whatever the outcome, with its error code (0 on success):
            // opcode 18 for mode 8, 19 for 16 and 20 for 0.
            switch (mTargetMode) {
                case 8:
                    reportDeviceOperationInfo(mDevice, 18, mErrorCode);
                    break;
                case 16:
                    reportDeviceOperationInfo(mDevice, 19, mErrorCode);
                    break;
                case 0:
                    reportDeviceOperationInfo(mDevice, 20, mErrorCode);
                    break;
                default:
                    break;
            }
        }

        /**
         * Maps result codes to feedback. 380121 also sets the device status to 0 and resets the
         * switch. 99991 and the listed 3802xx codes show a network toast chosen by the target
         * mode. Any unlisted code shows the unknown-error toast with the number.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 380131:
                    showToast(getText(R.string.defence_type_unsupported));
                    break;
                case 380121:
                    mDevice.setStatus(0);
                    setDefenceMode();
                    showToast(getText(R.string.realplay_fail_device_not_exist));
                    break;
                case 380123:
                case 380125:
                    // 380123 and 380125 pick their toast from isOnline at the moment the error
                    // arrives.
                    if (mDevice.isOnline()) {
                        showToast(getText(R.string.connect_fail));
                    } else {
                        showToast(getText(R.string.realplay_fail_device_not_exist));
                    }
                    break;
                case 99997:
                    ActivityUtils.handleSessionException(NonVideoDeviceInfoActivity.this);
                    break;
                case 380128:
                    ActivityUtils.handleHardwareError(NonVideoDeviceInfoActivity.this, null);
                    break;
                case 380134:
                    // The forced retry is offered only when turning a mode on and when this try
                    // was not already forced with status 3, so the dialog cannot chain into
                    // itself.
                    if (mTargetMode != 0
                            && mTargetStatus != 3) {
                        openForceDefenceDialog();
                    }
                    break;
                case 99991:
                case 380203:
                case 380204:
                case 380209:
                case 380212:
                case 380213:
                    if (mTargetMode == 8) {
                        showToast(R.string.alarm_open_athome_fail_network);
                    } else if (mTargetMode == 16) {
                        showToast(R.string.alarm_open_outdoor_fail_network);
                    } else {
                        showToast(R.string.alarm_close_fail_network);
                    }
                    break;
                default:
                    showToast(R.string.unknow_error, errorCode);
                    break;
            }
        }

        /**
         * Confirm starts a new task with the same target mode and status 3; cancel only closes the
         * dialog.
         */
        private void openForceDefenceDialog() {
            new AlertDialog.Builder(NonVideoDeviceInfoActivity.this)
                    .setTitle(R.string.defend_mode_force_title)
                    .setMessage(R.string.defend_mode_force_ask)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new SetDefenceModeTask().execute(mTargetMode, 3);
                        }
                    }).show();
        }

        /**
         * reportOperationInfo runs on the background pool, so the UI thread does not wait for it;
         * its result is not checked.
         */
        private void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int opCode, final int errorCode) {
            ThreadManager.getBackgroundPool().execute(new Runnable() {

                @Override
                public void run() {
                    DeviceInfoCtrl.getInstance().reportOperationInfo(deviceInfoEx, opCode, errorCode);
                }

            });
        }
    }

    /**
     * Loads the devices, cameras and detectors linked to mDevice for models other than W2D and
     * WLB, choosing the lists to fetch by model, and swaps them into the shared lists on the UI
     * thread. While isAssociating is true, each finished run schedules the next one
     * DELAY_TO_GET_RELATED_DEVICES ms later.
     */
    class GetAssociatedDeviceTask extends HikAsyncTask<String, Void, ResultData> {

        private Dialog mWaitDialog;
        /**
         * Starts at 100000, meaning no error; a failed fetch or missing network replaces it and
         * leaves the result null.
         */
        private int mErrorCode = 100000;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(NonVideoDeviceInfoActivity.this);
            mWaitDialog.setCancelable(false);
            // The dialog is created for every device but shown only when isNewVersionDevice is
            // false; onPostExecute dismisses it either way.
            if (!mDevice.isNewVersionDevice()) {
                mWaitDialog.show();
            }
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ResultData returnData = null;
            // do/while(false) lets any failure break straight to the return with returnData still
            // null.
            do {
                if (!ConnectionDetector.isNetworkAvailable(NonVideoDeviceInfoActivity.this)) {
                    mErrorCode = 99991;
                    break;
                }

                ResultData data = new ResultData();
                boolean relatedCameras = false;
                boolean relatedDetectors = false;
                boolean relatedDevices = false;

                // The model decides which lists to fetch. Unlisted models use
                // support_related_device: 1 fetches devices, 2 detectors, 3 both, and 4 cameras.
                // Any other value fetches nothing and yields an empty, non-null result, which
                // shows the empty tip.
                switch (mDeviceModel) {
                    case R1:
                        relatedDetectors = true;
                        relatedDevices = true;
                        break;
                    case N1:
                        relatedDevices = true;
                        break;
                    case R2:
                    case A1:
                    case A1S:
                    case A1C:
                    case C6T:
                    case W3:
                        relatedDetectors = true;
                        // a hub that links cameras lists them too: the add page marks them linked
                        relatedDevices = mDevice.getRelatedIpcSupport() == 1;
                        break;
                    case X2:
                    case X5C:
                    case X4_116P:
                    case X5_104T:
                    case X4_108P:
                    case X5_108T:
                    case X5_116T:
                        relatedCameras = true;
                        break;
                    case X3:
                    case X3C:
                        relatedDevices = true;
                        break;
                    default:
                        switch (mDevice.getSupportValue("support_related_device")) {
                            case 1:
                                relatedDevices = true;
                                break;
                            case 2:
                                relatedDetectors = true;
                                break;
                            case 3:
                                relatedDevices = true;
                                relatedDetectors = true;
                                break;
                            case 4:
                                relatedCameras = true;
                                break;
                            default:
                                break;
                        }
                        break;
                }

                if (relatedDevices) {
                    try {
                        data.devices = RelatedDeviceInfoCtrl.getRelatedDevices(params[0]);
                    } catch (VideoGoNetSDKException e) {
                        // Error 99998 is tolerated, leaving that list null while loading
                        // continues; any other code aborts the whole load. The same rule holds for
                        // cameras and detectors below.
                        if (e.getErrorCode() != 99998) {
                            mErrorCode = e.getErrorCode();
                            break;
                        }
                    }
                }

                if (relatedCameras) {
                    try {
                        data.cameras = RelatedDeviceInfoCtrl.getRelatedCameras(params[0]);
                    } catch (VideoGoNetSDKException e) {
                        if (e.getErrorCode() != 99998) {
                            mErrorCode = e.getErrorCode();
                            break;
                        }
                    }
                }

                if (relatedDetectors) {
                    try {
                        data.detectors = RelatedDeviceInfoCtrl.getPeripherals(params[0]);
                    } catch (VideoGoNetSDKException e) {
                        if (e.getErrorCode() != 99998) {
                            mErrorCode = e.getErrorCode();
                            break;
                        }
                    }

                    // remove the device itself from the detector list
                    if (data.detectors != null) {
                        for (PeripheralInfo curDetector : data.detectors) {
                            if (mDevice.getDeviceSerial().equals(curDetector.peripheralSerial)) {
                                data.detectors.remove(curDetector);
                                // The break ends the for-each right after the remove, so the
                                // iterator never advances over the changed list; only the first
                                // match is removed.
                                break;
                            }
                        }
                    }
                }
                returnData = data;
            } while (false);
            return (returnData);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            // A null result from a network or fetch error leaves the current lists and tip as they
            // were; only onError reacts.
            if (result != null) {
                mDevices.clear();
                mDetectors.clear();
                mCameras.clear();
                // size adds up the three lists; for example 2 devices, 0 detectors and null
                // cameras give 2. Only a total of 0 shows the empty tip.
                int size = 0;
                if (result.devices != null) {
                    size = size + result.devices.size();
                }
                if (result.detectors != null) {
                    size = size + result.detectors.size();
                }
                if (result.cameras != null) {
                    size = size + result.cameras.size();
                }

                if (size > 0) {
                    // mRelatedDevices is replaced only when a devices list came back, so it keeps
                    // the earlier devices when this load fetched only detectors or cameras.
                    if (result.devices != null) {
                        mRelatedDevices.clear();
                        mRelatedDevices.addAll(result.devices);
                        mDevices.addAll(result.devices);
                    }
                    if (result.detectors != null) {
                        mDetectors.addAll(result.detectors);
                    }
                    if (result.cameras != null) {
                        mCameras.addAll(result.cameras);
                    }
                    mAdapter.notifyDataSetChanged();
                    mNoAssociatedDeviceTip.setVisibility(View.GONE);
                } else {
                    mAdapter.notifyDataSetChanged();
                    mNoAssociatedDeviceTip.setVisibility(View.VISIBLE);
                    addDevice.setVisibility(mDevice.isOnline() ? View.VISIBLE : View.GONE);
                    mNoAssociatedDeviceTextView.setText(mDevice.isOnline() ? R.string.w2d_link_add_device_tip
                            : R.string.device_offline_and_no_link_device_tip);
                }
            }

            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }

            // While linking, the next load is posted 2000 ms after this one ends, giving one poll
            // per finished load. The chain stops at the first run that finds isAssociating false.
            if (isAssociating) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
                            getIpcs();
                        } else {
                            new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
                        }
                    }
                }, DELAY_TO_GET_RELATED_DEVICES);
            }
        }

        /**
         * 99997 and 106002 go to the shared handlers; any other code, including 99991 for no
         * network, is shown in the failure toast with its number.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(NonVideoDeviceInfoActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(NonVideoDeviceInfoActivity.this, null);
                    break;
                default:
                    showToast(R.string.query_related_device_fail, errorCode);
                    break;
            }
        }
    }

    /**
     * Carries the lists from doInBackground to onPostExecute; a list the model does not fetch, or
     * one that failed with 99998, stays null.
     */
    class ResultData {
        List<PeripheralInfo> detectors;
        List<DeviceInfoEx> devices;
        List<CameraInfoEx> cameras;
    }


    /**
     * Offers the PIN dialog on entry only when the device is online, its 4G and PIN info are both
     * present, the 4G status is 3, and more than 0 unlock attempts remain.
     */
    private void check4GNetWorkClicked() {

        if(mDevice==null||!mDevice.isOnline()||mDevice.statusInfo==null
                ||mDevice.statusInfo.getDeviceStatus4GInfo() ==null
                || mDevice.statusInfo.getDeviceStatusPINInfo() == null) {
            return;
        }

        if (mDevice.statusInfo.getDeviceStatus4GInfo().getStatus() == 3 && mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock() > 0) {
            showPin();
        }
    }

    /**
     * Builds the request from a new DeviceStatusPINInfo that copies the unlock count, code and
     * status from mDevice, with enable starting at 0. The tick image toggles enable. The button
     * roles are swapped: the positive button says cancel and only closes the dialog, and the
     * negative button says confirm and sends the PIN through the presenter.
     */
    private void showPin() {

        final DeviceStatusPINInfo info = new DeviceStatusPINInfo();
        info.setLeftunlock(mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock());
        info.setCode(mDevice.statusInfo.getDeviceStatusPINInfo().getCode());
        info.setStatus(mDevice.statusInfo.getDeviceStatusPINInfo().getStatus());
        info.setEnable(0);

        View alertView = LayoutInflater
                .from(this)
                .inflate(R.layout.input_sim_pin_dialog_layout, null);
        ButterKnife.bind(alertView);
        final EditText codeEt = (EditText) alertView.findViewById(R.id.pin_text);
        alertView.findViewById(R.id.layout_check_unlock).setVisibility(View.VISIBLE);
        final ImageView mCheckImg = (ImageView)alertView.findViewById(R.id.no_need_unlock_sim_card_img);
        mCheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XOR with 1 turns 0 into 1 and 1 into 0; the image shows select_icon for 1 and
                // selected_icon for 0.
                info.setEnable(info.getEnable() ^ 1);
                mCheckImg.setImageResource(info.getEnable()==1?R.drawable.select_icon:R.drawable.selected_icon);
            }
        });
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(alertView);
        dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setTitle(R.string.input_sim_pin);
        dialog.setMessage(getResources().getString(R.string.input_sim_pin_count,mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock()));
        dialog.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed before sending, while the length check in the watcher counts
                // the untrimmed text.
                final String code = codeEt.getText().toString().trim();
                info.setCode(code);
                showWaitingDialog(getResources().getString(R.string.checking_pin_code));
                getPresenter().simPINLockEnable(mDevice.getDeviceSerial(),info);
            }
        });
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        codeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Requests the soft keyboard once the PIN field gains focus.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });
        // AlertDialog only has its buttons after it is created and shown, so confirm is looked up,
        // disabled and tied to the watcher at this point.
        final Button btn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btn.setEnabled(false);
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only for 4 to 8 characters; for example 3 or 9 characters
                // keep it disabled.
                if (TextUtils.isEmpty(s) || s.length() < 4 || s.length() > 8) {
                    btn.setEnabled(false);
                } else {
                    btn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Probes the router URL from UrlManager with a GET request and 10-second timeouts, then opens
     * the router web configuration page if the response stream opened, or the router Wi-Fi setup
     * page otherwise. An empty URL or any throwable counts as not connected.
     */
    class CheckRouterConnected extends HikAsyncTask<Void,Void,Boolean> {

        /**
         * 10,000 ms, used for both the connect timeout and the read timeout.
         */
        private static final int TIMEOUT = 1000 * 10;

        @Override
        protected Boolean doInBackground(Void... params) {

            HttpURLConnection httpConn = null;
            try {
                String routerUrl = UrlManager.getRouterUrl();
                if(TextUtils.isEmpty(routerUrl)){
                    return false;
                }
                URL url = new URL(routerUrl);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setUseCaches(false);
                httpConn.setDoOutput(true);
                httpConn.setConnectTimeout(TIMEOUT);
                httpConn.setReadTimeout(TIMEOUT);
                httpConn.setRequestMethod("GET");
                httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                httpConn.setRequestProperty("Charset", "UTF-8");
                httpConn.connect();
                // getInputStream waits for the response, and an HTTP error status makes it throw,
                // which lands in the catch and gives false.
                httpConn.getInputStream();
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                // The finally block runs on every path, including after return true, so the
                // connection is always disconnected.
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
            return false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The wait dialog shown here is dismissed at the start of onPostExecute, whatever the
            // result.
            showWaitDialog(R.string.router_net_connecting_router);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            dismissWaitDialog();
            if(success){
                Intent intent = new Intent(NonVideoDeviceInfoActivity.this, RouteConfigWebviewAcitivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID",mDevice.getDeviceSerial());
                startActivity(intent);
            }else {
                Intent intent = new Intent(NonVideoDeviceInfoActivity.this, RouterConfigWifiActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID",mDevice.getDeviceSerial());
                startActivity(intent);
            }
        }

    }
 }
