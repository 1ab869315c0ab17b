/*
 * Drives the first reset-instruction screen of the device-add flow. It unwraps the
 * DeviceConfigPrama from the intent and resolves the device model, preferring the model of a
 * device DeviceManager already knows. It then fills the title, tip and picture, with door locks
 * getting their own texts and image. If no configuration is attached and the login type is not
 * custom, it fetches one asynchronously, stores it on the parameter and redraws, and plays media
 * when opened from settings or the reset entry. Next forwards the parameter to the Wi-Fi config
 * screen for door locks or to ResetStepTwoActivity otherwise.
 */
package com.videogo.add.device.step;

import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.WificonfigMediaManager;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.add.logScene.AddOpt;
import com.videogo.cameralist.CameraUtil;
import com.videogo.common.ActivityStack;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.ui.BaseActivity;
import com.videogo.util.AddPramasManage;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

@Route(path = "/adddevice/ResetIntroduceActivity", extras = 5)

public class ResetIntroduceActivity extends BaseActivity {
    /**
     * Intent extra holding the entry point; ResetStepTwoActivity reads the same key from its own
     * intent.
     */
    public static String PAGE_FROM_KEY = "page_from";

    /**
     * Values stored under PAGE_FROM_KEY; a missing extra reads as 0, which matches neither.
     */
    public static int FROM_ADD_FLOW = 1;
    public static int FROM_RESET_ENTRY = 2;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.topTip)
    TextView topTip;
    @BindView(R.id.device_image)
    ImageView deviceImage;
    @BindView(R.id.btnNext)
    Button btnNext;

    /**
     * Created in onStart or after the configuration arrives, and released in onStop.
     */
    WificonfigMediaManager mediaManager;

    /**
     * Unwrapped once in onCreate, mutated here (configuration, Wi-Fi and wired flags) and handed
     * to the next screen; the code assumes it is never null.
     */
    DeviceConfigPrama configParam;
    private DeviceInfoEx deviceInfo;
    /**
     * Starts as the parameter's type and is overwritten by the local device's model when one
     * exists.
     */
    private String deviceType;
    private String deviceId;
    boolean fromDeviceSetting;

    /**
     * May be null for unknown types, so every category check tests for null first.
     */
    DeviceModel deviceModel;

    int pageFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this instance in ActivityStack so ResetStepTwoActivity can finish it when it
        // returns to Wi-Fi info gathering.
        ActivityStack.getInstance().putNamedActivity(ResetIntroduceActivity.class.getName(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_reset);
        ButterKnife.bind(this);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.device_reset_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra must be present: configParam is dereferenced right away without a check.
        configParam = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));

        deviceId = configParam.getDeviceId();
        deviceType = configParam.getDeviceType();
        // A device already on the account overrides the type passed in; its version is also used
        // for the configuration request below.
        deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        if (deviceInfo != null) {
            deviceType = deviceInfo.getModel();
        }

        fromDeviceSetting = configParam.isFromDeviceSetting();
        deviceModel = DeviceModel.getDeviceModel(deviceType);

        pageFrom = getIntent().getIntExtra(PAGE_FROM_KEY, 0);

        AddOblatixSceneLog.setDeviceConfig(configParam);
        // Coming from device settings starts a fresh scene log; the add flow keeps the existing
        // one.
        if (fromDeviceSetting) {
            AddOblatixSceneLog.clearSceneLog();
        }

        // First draw uses whatever configuration the parameter already carries, possibly none; the
        // fetch callback redraws once it arrives.
        updateView();

        // Fetch only when nothing is cached, a type is known and the login type is not custom;
        // otherwise the screen stays as first drawn.
        if (configParam.getDeviceConfigration() == null && !TextUtils.isEmpty(deviceType)
                && AddPramasManage.getInstance().loginType != AddPramasManage.TYPE_CUSTOM) {
            String version = deviceInfo != null ? deviceInfo.getVersion() : null;
            GetDeviceConfigrationTask task = new GetDeviceConfigrationTask(deviceType, version, new GetDeviceConfigrationTask.OnConfigrationCallBack() {
                @Override
                public void onSuccess(DeviceConfigInfo deviceConfig) {
                    // Stored on the parameter so the later screens reuse it instead of fetching
                    // again.
                    configParam.setDeviceConfigration(deviceConfig);

                    AddOblatixSceneLog.setDeviceConfig(configParam);

                    updateView();

                    // Same condition as in onStart, because onStart may already have run with no
                    // configuration and skipped playback.
                    if (fromDeviceSetting || pageFrom == FROM_RESET_ENTRY)
                    {
                        if (configParam == null) {
                            return;
                        }
                        mediaManager = new WificonfigMediaManager();
                        // Door locks always use the S4 entry; other devices let getApMaker choose
                        // between S20 and S4.
                        if (deviceModel != null && deviceModel.getCategory() == DeviceCategory.DOORLOCK) {
                            mediaManager.play(configParam.getDeviceConfigration().getPicUrl("S4"));
                        } else {
                            mediaManager.play(configParam.getDeviceConfigration().getPicUrl(DeviceConfigInfo.getApMaker(configParam.getDeviceConfigration(), "S20", "S4")));
                        }
                    }
                }

                @Override
                public void onGetFailed(int errorCode, String msg) {
                    // Failure is only logged; the screen keeps the view from the first updateView
                    // call.
                    LogUtil.errorLog("ResetIntroduceActivity", "GetDeviceConfigrationTask errorCode" + errorCode + ",msg:" + msg);
                }
            });
            task.execute();
        }

        // Makes the volume keys control the music stream used for the instruction playback.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DeviceAddReport.getInstance().reset();
    }

    /**
     * Safe to call twice: it only resets titles, texts and images, first without and then with the
     * fetched configuration.
     */
    final void updateView() {
        if (deviceModel != null && deviceModel.getCategory() == DeviceCategory.DOORLOCK) {
            mTitleBar.setTitle(R.string.wifi_set);
            deviceImage.setImageResource(R.drawable.connect_reset_1);

            // Configuration keys T4 and P3 supply the text and picture, with the door-lock string
            // and drawable given as defaults.
            DeviceConfigInfo.dealTextView(configParam.getDeviceConfigration(), topTip, "T4", getString(R.string.set_doorlock_wifi_network_need_reset_the_gateway));
            DeviceConfigInfo.dealPicView(configParam.getDeviceConfigration(), deviceImage, "P3", R.drawable.connect_reset_1, this);
            btnNext.setText(R.string.next_button_txt);
        } else {
            mTitleBar.setTitle(R.string.device_reset_title);
            btnNext.setText(R.string.next_button_txt);
            // Other devices pick the tip key between T20 and T4 through getApMaker, sharing the P3
            // picture key with door locks.
            DeviceConfigInfo.dealTextView(configParam.getDeviceConfigration(), topTip, DeviceConfigInfo.getApMaker(configParam.getDeviceConfigration(), "T20", "T4"), getString(R.string.device_reset_tip));
            DeviceConfigInfo.dealPicView(configParam.getDeviceConfigration(), deviceImage, "P3", R.drawable.device_reset, this);
        }
    }

    @OnClick(R.id.btnNext)
    public void onViewClicked() {

        // Records the Next tap in the scene log before navigating.
        SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
        builder.sceneInfo = AddOpt.RESET1_NEXT;
        AddOblatixSceneLog.reportOperation(builder.build());

        // Wi-Fi support is always set; wired support depends on the model being a supported camera
        // and is false when the type is unknown.
        configParam.setSupportWifi(true);
        boolean supportLine;
        if (deviceType == null) {
            supportLine = false;
        } else {
            supportLine = CameraUtil.isSupportedCamera(deviceType);
            LogUtil.debugLog("ResetIntroduceActivity", "model = " + deviceType + ",isSupportNetWork  = " + supportLine);
        }
        configParam.setSupportLine(supportLine);
        // Door locks skip the second reset step and go straight to Wi-Fi configuration.
        if (deviceModel != null && deviceModel.getCategory() == DeviceCategory.DOORLOCK) {
            ActivityUtil.startActivityWithConfig(this, AutoWifiNetConfigActivity.class, configParam);
        } else {
            ActivityUtil.startActivityWithConfig(this, ResetStepTwoActivity.class, configParam);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needs the configuration already loaded; if it is still loading, the fetch callback
        // starts playback instead.
        if ((fromDeviceSetting || pageFrom == FROM_RESET_ENTRY) && configParam.getDeviceConfigration() != null)
        {
            // A new manager each start, since onStop released the previous one.
            mediaManager = new WificonfigMediaManager();
            mediaManager.play(configParam.getDeviceConfigration().getPicUrl(DeviceConfigInfo.getApMaker(configParam.getDeviceConfigration(), "S20", "S4")));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaManager != null) {
            mediaManager.release();
        }
    }

}
